package me.sync.callerid

import androidx.fragment.app.FragmentActivity

import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidSetupPopupActivity

/**
 * The overrides return the same activity and type given to the base class, so both report the same
 * values.
 */
class SetupPopupController(
    repo: CallerIdSettings,
    private val activity: CidSetupPopupActivity,
    private val applicationType: CidApplicationType
) : BaseCallerIdDialog<CidSetupPopupActivity>(
    repo,
    activity,
    applicationType
) {
    override fun getActivity(): FragmentActivity {
        return activity
    }

    override fun getApplicationType(): CidApplicationType {
        return applicationType
    }
}
