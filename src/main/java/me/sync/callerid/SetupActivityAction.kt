/*
 * A deferred action that, when invoked, calls initFragment on the stored setup delegate, passing
 * the stored activity and the saved state bundle, which may be null.
 */
package me.sync.callerid

import android.os.Bundle
import me.sync.callerid.sdk.CidSetupActivity

internal class SetupActivityAction constructor(activityHandler: CidSetupActivityDelegate2, activity: CidSetupActivity, savedInstanceState: Bundle?) :
    Function0<Unit> {
    override fun invoke() {
        activityHandler.initFragment(activity, savedInstanceState)
    }

    val activityHandler: CidSetupActivityDelegate2
    val activity: CidSetupActivity
    val savedInstanceState: Bundle?

    init {
        this.activityHandler = activityHandler
        this.activity = activity
        this.savedInstanceState = savedInstanceState
    }
}
