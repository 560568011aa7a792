/*
 * Setup step that disables auto-answer and clears the settings cache, then either shows the
 * privacy policy screen in the host's flipper or records cancellation at the draw-on-top
 * permission step.
 */
package me.sync.callerid

import me.sync.callerid.sdk.CidSetupCanceledWhenStep
import me.sync.sdkcallerid.R

internal class ShowPrivacyPolicyStep(private val host: CallerIdBaseSetupFragment) : () -> Unit {
    override fun invoke() {
        host.appSettingsPreference.setAutoAnswer(false)
        host.appSettingsPreference.clearCache()
        if (host.isPrivacyPolicyShown()) {
            host.viewFlipper.displayedChild =
                host.viewFlipper.indexOfChild(host.viewFlipper.findViewById(R.id.cid_privacy_policy_screen))
        } else {
            host.setCanceledWhen(CidSetupCanceledWhenStep.DrawOnTopPermission)
        }
    }
}
