/*
 * Links the setup activity's fragment manager to one of two offer dialogs, chosen by offerType.
 * The tag and the dialog class follow the same type, so createDialog and findDialog use the same
 * tag. start shows the dialog and then resets specialOfferController, and isRunning checks the
 * setup mode against the type.
 */
package me.sync.callerid

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import me.sync.callerid.sdk.CidSetupActivity

/**
 * The special-offer dialog of one [offerType] over the setup activity. It applies while the setup
 * mode asks for this offer and its timer still runs.
 */
internal class SpecialOfferDialogController(
    private val setupMainUiModeProvider: SetupMainUiModeProvider,
    private val specialOfferController: SpecialOfferController,
    override val activity: CidSetupActivity,
    private val offerType: SpecialOfferType,
) : DialogHelper(activity), SpecialOfferDialogDelegate {

    /**
     * As a getter, the tag is recomputed from offerType on each read. Default and Ship never share
     * a tag, so the two dialogs can be told apart within one fragment manager.
     */
    private val dialogTag: String
        get() = when (offerType) {
            SpecialOfferType.Default -> "cid-unity-special-offer-setup"
            SpecialOfferType.Ship -> "cid-unity-special-offer-ship-setup"
        }

    override fun createDialog(cancelable: Boolean, args: Bundle?): DialogFragment {
        val dialog = when (offerType) {
            SpecialOfferType.Default -> SpecialOfferSetupDialog()
            SpecialOfferType.Ship -> SpecialOfferShipSetupDialog()
        }
        dialog.isCancelable = cancelable
        if (args != null) {
            dialog.arguments = args
        }
        dialog.show(activity.supportFragmentManager, dialogTag)
        return dialog
    }

    override fun findDialog(): DialogFragment? =
        activity.supportFragmentManager.findFragmentByTag(dialogTag) as? SpecialOfferSetupDialog

    /**
     * Shows the offer and records that it was shown.
     */
    override fun start() {
        // show comes from DialogHelper; reset runs only after show returns.
        show(false)
        specialOfferController.reset()
    }

    /**
     * For example, offerType Ship with setup mode SpecialOfferDialog gives false. The mode must
     * match the type, and isAvailable must also be true.
     */
    override fun isRunning(): Boolean {
        val mode = when (offerType) {
            SpecialOfferType.Default -> SetupMode.SpecialOfferDialog
            SpecialOfferType.Ship -> SetupMode.SpecialShipGiftOfferDialog
        }
        return setupMainUiModeProvider.getSetupMode() == mode && specialOfferController.isAvailable
    }
}
