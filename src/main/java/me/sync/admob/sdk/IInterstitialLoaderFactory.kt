/*
 * Makes an interstitial loader for one ad unit string.
 */
package me.sync.admob.sdk

interface IInterstitialLoaderFactory {
    fun createLoader(adUnit: String): ISingleInterstitialAdLoader
}
