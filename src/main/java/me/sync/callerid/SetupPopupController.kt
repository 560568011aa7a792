package me.sync.callerid

import androidx.fragment.app.FragmentActivity

import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidSetupPopupActivity

/**
 * Binds BaseCallerIdDialog to CidSetupPopupActivity with no behavior of its own. activity and
 * applicationType override base properties and are also passed to the base constructor.
 */
internal class SetupPopupController(
    repo: CallerIdSettings,
    override val activity: CidSetupPopupActivity,
    override val applicationType: CidApplicationType
) : BaseCallerIdDialog<CidSetupPopupActivity>(
    repo,
    activity,
    applicationType
)
