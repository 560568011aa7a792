package me.sync.callerid

import me.sync.callerid.calls.setup.popup.dialog.CidSetupResultDialogConfig
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.isGame

open class SetupDialogBase<A: CallerIdBaseActivity>(
    val repo: CallerIdSettings,
    activity: A,
    applicationType: CidApplicationType,
) : SetupDialogFragmentBase(activity), SetupDeepLinkProvider {

    /**
     * True only for a game app type whose remote config enables the result dialog. A missing
     * config falls back to DEFAULT, and a null flag counts as false.
     */
    final override val isRunning: Boolean
        get() {
            if (applicationType.isGame()) {
                val config = repo.remoteConfig
                    .setupResultDialogConfig
                    ?: CidSetupResultDialogConfig.DEFAULT

                if (config.showSetupResultDialog ?: false) {
                    return true
                }
            }

            return false
        }

    /**
     * The dialog stays non-dismissable from start() until release().
     */
    final override fun start() {
        DialogHelper.setDismissable(this, false)
    }

    final override fun release() {
        DialogHelper.setDismissable(this, true)
    }

    final override fun stop() {
        val fragment = findDialog()
        // The dialog returned by findDialog is preferred over the held one. The reference is
        // cleared either way.
        fragment?.let { it.dismissAllowingStateLoss() } ?: dialog?.dismissAllowingStateLoss()
        dialog = null
    }
}
