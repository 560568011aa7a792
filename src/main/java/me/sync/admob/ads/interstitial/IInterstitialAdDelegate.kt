/*
 * Contract for an object that both observes interstitial events and drives one ad. showAd takes an
 * activity and two callbacks, one when the ad shows and one with a success flag when done.
 */
package me.sync.admob.ads.interstitial

import android.app.Activity

/**
 * Loads and shows one interstitial ad at a time.
 */
internal interface IInterstitialAdDelegate : CidInterstitialAdObserver {
    fun isEnabled(): Boolean

    fun load()

    /**
     * Whether a new ad is loaded when the shown one is dismissed.
     */
    fun setReload(reload: Boolean)

    fun showAd(activity: Activity, onShowed: () -> Unit, onDone: (isSuccessful: Boolean) -> Unit): Boolean

    fun destroy()
}
