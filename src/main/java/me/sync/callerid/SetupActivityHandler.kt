/*
 * Binds SetupDialogBase to CidSetupActivity, overriding its activity with that concrete type and
 * adding no behaviour of its own.
 */
package me.sync.callerid

import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidSetupActivity

class SetupActivityHandler(
 repo: CallerIdSettings,
 override val activity: CidSetupActivity,
 val applicationType: CidApplicationType
): SetupDialogBase<CidSetupActivity>(repo,activity, applicationType) {
}
