/*
 * Lets a setup dialog be driven as a controller: start shows it, release shows it too, and stop
 * dismisses it. isRunning is true only for a game-type app whose remote config enables the setup
 * result dialog.
 */
package me.sync.callerid

import me.sync.callerid.calls.setup.popup.dialog.CidSetupResultDialogConfig
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.isGame

open class SetupDialogBase<A: CallerIdBaseActivity>(
    val repo: CallerIdSettings,
    activity: A,
    private val applicationType: CidApplicationType,
) : SetupDialogFragmentBase(activity), SimpleController {

    final override fun isRunning(): Boolean {
            // Only game apps read remote config. A missing dialog config falls back to DEFAULT,
            // and a null flag counts as false.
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
     * start() shows the dialog not cancelable, release() shows it cancelable.
     */
    final override fun start() {
        show(false)
    }

    final override fun release() {
        show(true)
    }

    final override fun stop() {
        // Dismisses the found fragment if there is one, otherwise the held dialog, then drops the
        // reference.
        val fragment = findDialog()
        fragment?.let { it.dismissAllowingStateLoss() } ?: dialog?.dismissAllowingStateLoss()
        dialog = null
    }
}
