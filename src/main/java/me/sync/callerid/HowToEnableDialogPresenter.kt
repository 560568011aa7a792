/*
 * Shows the permission setup popup as a DialogFragment under a fixed tag and picks its animation
 * mode from the remote config's overlay setting. The DialogHelper base goes through createDialog
 * to show it and findDialog to look it up. refresh dismisses the current dialog and puts a new
 * non-cancelable one in its place.
 */
package me.sync.callerid

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import me.sync.callerid.calls.debug.Debug

open class HowToEnableDialogPresenter(
    override val activity: FragmentActivity,
    private val repository: CallerIdSettings,
): DialogHelper(activity) {

    fun showDialog(cancelable: Boolean): DialogFragment {
        val setupType =
            PermissionSetupPopupDialogFragment.defaultSetupType

        // Passed as "cid-setup-how". Any help type not listed falls back to 1, the same as
        // AnimatedFlow.
        val howCode = when (repository.remoteConfig.permissionsOverlayMode) {
            HelpDisplayType.AnimatedHowTo -> 0
            HelpDisplayType.AnimatedFlow -> 1
            HelpDisplayType.AnimatedFlowGif -> 2
            else -> 1
        }

        Debug.Log.v("cid-setup-how-to-enable-permission", "show animDialog cancelable $cancelable")
        val dialog = PermissionSetupPopupDialogFragment()
        dialog.isCancelable = cancelable
        val args = Bundle()
        // The popup reads its mode from this argument key. The tag passed to show must match the
        // one findDialog searches for, or the existing dialog will not be found.
        args.putInt("cid-setup-how", howCode)
        dialog.arguments = args
        dialog.show(activity.supportFragmentManager, "cid-setup-how-to-enable-permission")
        return dialog
    }

    final override fun createDialog(
        cancelable: Boolean,
        args: Bundle?
    ): DialogFragment {
        return showDialog(cancelable)
    }

    fun refresh() {
        val dialog = dialog
        // Dismissing with state loss allowed avoids an exception when the activity state has
        // already been saved. The replacement is always non-cancelable.
        dialog?.dismissAllowingStateLoss()
        this.dialog = showDialog(false)
    }

    final override fun findDialog(): DialogFragment? {
        val setupType =
            PermissionSetupPopupDialogFragment.defaultSetupType
        return activity.supportFragmentManager.findFragmentByTag("cid-setup-how-to-enable-permission") as? PermissionSetupPopupDialogFragment
    }

}
