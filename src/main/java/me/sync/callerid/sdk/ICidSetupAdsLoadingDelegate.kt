/*
 * Contract for setup-screen ads: host lifecycle callbacks, the ad consent status, and checking,
 * preloading, or loading and showing an ad per session phase.
 */
package me.sync.callerid.sdk

import me.sync.admob.sdk.CidConsentStatus
import me.sync.callerid.SessionPhase
import me.sync.callerid.ViewController2

interface ICidSetupAdsLoadingDelegate {
    val consentStatus: CidConsentStatus

    fun onCreate()
    fun onPause()
    fun onResume()
    fun onStop()
    fun onDestroy()

    fun hasPreloadedAd(sessionPhase: SessionPhase): Boolean
    fun preloadAd(sessionPhase: SessionPhase)
    fun loadAndShowAd(sessionPhase: SessionPhase, viewController: ViewController2)

}
