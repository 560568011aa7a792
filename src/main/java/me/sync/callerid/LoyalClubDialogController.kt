/*
 * Shows the Loyal Club setup dialog inside CidSetupActivity for the DialogHelper flow.
 * createDialog builds the dialog and shows it under a fixed tag, findDialog looks it up by that
 * tag, and isRunning checks whether the setup mode provider currently selects LoyalClubDialog.
 */
package me.sync.callerid

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import me.sync.callerid.calls.common.isDarkMode
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.sdkcallerid.R

class LoyalClubDialogController(
    private val setupMainUiModeProvider: SetupMainUiModeProvider,
    override val activity: CidSetupActivity
) : DialogHelper(activity), CallerIdBridge {

    override fun createDialog(cancelable: Boolean, args: Bundle?): DialogFragment {
        val dialog = LoyalClubSetupDialog().apply {
            isCancelable = cancelable

            // The qualified activity is needed because inside apply the bare name would resolve to
            // the new, unattached DialogFragment's own activity. The theme follows the host's dark
            // mode.
            setStyle(
                DialogFragment.STYLE_NORMAL,
                if (this@LoyalClubDialogController.activity.isDarkMode)
                    R.style.CidFullscreenMdDark
                else
                    R.style.CidFullscreenMdLight
            )
        }

        dialog.show(activity.supportFragmentManager, DIALOG_TAG)
        return dialog
    }

    /**
     * Starting the flow replaces any dialog still shown with one that is not cancelable.
     */
    override fun start() = show(false)

    override fun isRunning(): Boolean =
        setupMainUiModeProvider.getSetupMode() == SetupMode.LoyalClubDialog

    override fun findDialog(): DialogFragment? =
        activity.supportFragmentManager.findFragmentByTag(DIALOG_TAG) as? LoyalClubSetupDialog

    private companion object {
        private const val DIALOG_TAG = "cid-unity-loyal-club-setup"
    }
}
