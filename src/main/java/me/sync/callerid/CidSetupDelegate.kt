package me.sync.callerid

import me.sync.callerid.sdk.CidSetupActivity

/**
 * The interstitial shown when a setup ends. showInterstitialAd returns true when the ad path
 * runs afterAdShownOrDone.
 */
interface CidSetupDelegate : ActivityLauncher {
    fun showInterstitialAd(activity: CidSetupActivity, afterAdShownOrDone: () -> Unit): Boolean
}
