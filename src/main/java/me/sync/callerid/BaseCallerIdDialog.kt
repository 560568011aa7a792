/*
 * Adapts the how-to-enable dialog presenter to the CallScreenController2 lifecycle: start and
 * release show the dialog, stop dismisses it, and getContentView exposes it as a
 * PermissionSetupPopupDialogFragment. isRunning is true only for game application types whose
 * remote overlay mode is one of three animated help types.
 */
package me.sync.callerid

import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.isGame

internal open class BaseCallerIdDialog<A : CallerIdBaseActivity> constructor(
    private val repository : CallerIdSettings,
    activity: A,
    open val applicationType: CidApplicationType,
) : HowToEnableDialogPresenter(activity, repository), CallScreenController2 {

    override fun start() {
       // start and release show the dialog, not cancelable and cancelable.
       show(false)
    }

    override fun isRunning(): Boolean {
        return applicationType.isGame() && (repository.remoteConfig.permissionsOverlayMode == HelpDisplayType.AnimatedHowTo
                || repository.remoteConfig.permissionsOverlayMode == HelpDisplayType.AnimatedFlow
                || repository.remoteConfig.permissionsOverlayMode == HelpDisplayType.AnimatedFlowGif)
    }

    override fun stop() {
        findDialog()?.dismissAllowingStateLoss() ?: dialog?.dismissAllowingStateLoss()
        // Cleared after dismissal, so getContentView returns null until dialog is set again.
        dialog = null
    }

    override fun release() {
        show(true)
    }

    override fun getContentView(): PermissionSetupPopupDialogFragment? = dialog as? PermissionSetupPopupDialogFragment
}
