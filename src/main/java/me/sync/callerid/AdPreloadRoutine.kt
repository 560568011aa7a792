/*
 * Suspend callable that logs and then has the setup delegate's interstitial ad delegate preload an
 * ad, checking canShowAd first on each call.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

class AdPreloadRoutine(
    private val adManager: SetupResultActivityDelegate,
) {
    suspend operator fun invoke() {
        Debug.Log.v("CidSetupResultActivityDelegate", "preloadAd::updateConsentInfo: DONE -> preload")
        // When canShowAd is false, nothing is loaded.
        if (adManager.interstitialAdDelegate.canShowAd()) {
            adManager.interstitialAdDelegate.preload()
        }
    }
}
