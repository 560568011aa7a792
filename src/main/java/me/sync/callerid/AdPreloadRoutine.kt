package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

class AdPreloadRoutine(
    private val adManager: SetupResultActivityDelegate,
) {
    suspend operator fun invoke() {
        Debug.Log.v("CidSetupResultActivityDelegate", "preloadAd::updateConsentInfo: DONE -> preload")
        // When canPreload is false, nothing is loaded.
        if (adManager.interstitialAdDelegate.canPreload()) {
            adManager.interstitialAdDelegate.preload()
        }
    }
}
