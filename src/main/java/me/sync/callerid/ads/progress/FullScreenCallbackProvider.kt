/*
 * Matches activities by class name only, so every activity in the Google Mobile Ads package gets
 * the game's full-screen window.
 */
package me.sync.callerid.ads.progress

import android.app.Activity
import me.sync.callerid.ActivityLifecycleAdapter
import me.sync.callerid.calls.common.setFullScreen
import me.sync.callerid.calls.debug.Debug

/**
 * While the setup shows a full-screen ad (registered when the setup activity pauses), the ad's
 * activity gets the same full-screen window as the game's setup.
 */
internal class FullScreenCallbackProvider(
    private val delegate: CidSetupAdsLoadingDelegate,
) : ActivityLifecycleAdapter() {

    /**
     * Runs on every resume, so the window is made full screen again each time the ad activity
     * comes back to the front.
     */
    override fun onActivityResumed(activity: Activity) {
        if (activity.javaClass.name.startsWith(ADS_PACKAGE)) {
            Debug.Log.v(TAG, "onActivityResumed: $activity")
            activity.setFullScreen()
        }
    }

    private companion object {
        const val TAG = "FullScreenCallbackProvider"
        const val ADS_PACKAGE = "com.google.android.gms.ads"
    }
}
