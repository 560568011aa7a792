/*
 * Shows a non-cancelable special-offer setup dialog built by a shared factory. Its cancel, close
 * and continue actions go to the hosting activity when that activity implements the listener
 * interface, each tagged with offerType. Subclasses override offerType to change the tag.
 */
package me.sync.callerid

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import me.sync.sdkcallerid.R

open class SpecialOfferSetupDialog: DialogFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    open val offerType: SpecialOfferType = SpecialOfferType.Default

    /**
     * Resolved on every access. It is null when the fragment is detached or its activity does not
     * implement the listener, and then events are dropped.
     */
    val listener: SpecialOfferSetupListener?
        get() = activity as? SpecialOfferSetupListener

    /**
     * Runs when the DialogFragment itself is cancelled. The factory's onCancel lambda below calls
     * the same listener method.
     */
    final override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onSpecialOfferSetupDialogCancel(offerType)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return OfferSetupDialogFactory.createOfferSetupDialog(
            context = requireContext(),
            layoutId = R.layout.cid_unity_dialog_special_offer_setup,
            contentViewId = R.id.cid_unity_special_offer_dialog_view,
            isOverlay = false,
            cancelable = false,
            onCancel = {
                listener?.onSpecialOfferSetupDialogCancel(offerType)
            },
            onClose = {
                listener?.onSpecialOfferSetupDialogClose(offerType)
            },
            onContinue = {
                listener?.onSpecialOfferSetupDialogContinue(offerType)
            }
        )
    }

    interface SpecialOfferSetupListener {
        fun onSpecialOfferSetupDialogCancel(offerType: SpecialOfferType)
        fun onSpecialOfferSetupDialogClose(offerType: SpecialOfferType)
        fun onSpecialOfferSetupDialogContinue(offerType: SpecialOfferType)
    }
}
