/*
 * Ship variant of the special-offer setup dialog. It builds a non-overlay, non-cancelable dialog
 * from the ship layout. Cancel, close and continue are each reported to the listener, tagged with
 * the Ship type.
 */
package me.sync.callerid

import android.app.Dialog
import android.os.Bundle
import me.sync.sdkcallerid.R

open class SpecialOfferShipSetupDialog : SpecialOfferSetupDialog() {

    @JvmField
    val callerType: SpecialOfferType = SpecialOfferType.Ship

    /**
     * callerType is a val fixed to Ship and this getter is final, so offerType is Ship for every
     * subclass.
     */
    final override val offerType: SpecialOfferType
        get() = callerType

    /**
     * With no listener set, the three callbacks do nothing.
     */
    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return OfferSetupDialogFactory.createOfferSetupDialog(
            requireContext(),
            R.layout.cid_unity_dialog_special_offer_ship_setup,
            R.id.cid_unity_special_offer_dialog_view,
            isOverlay = false,
            cancelable = false,
            onCancel = { listener?.onSpecialOfferSetupDialogCancel(callerType) },
            onClose = { listener?.onSpecialOfferSetupDialogClose(callerType) },
            onContinue = { listener?.onSpecialOfferSetupDialogContinue(callerType) }
        )
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
