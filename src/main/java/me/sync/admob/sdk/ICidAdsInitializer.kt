/*
 * Starts the ad SDK from a CidAdSetup. The companion flags are volatile, so a value set on one
 * thread is seen on every other.
 */
package me.sync.admob.sdk

interface ICidAdsInitializer {
    /**
     * Initialises ads with the setup given last to [init] (setup).
     */
    fun init()

    fun init(setup: CidAdSetup)

    fun isInitialized(): Boolean

    /**
     * Suspends until Mobile Ads has started; returns at once when [breakIdCanNotRequestAds] is set
     * and consent does not allow ad requests.
     */
    suspend fun waitInit(breakIdCanNotRequestAds: Boolean)

    companion object {
        @Volatile
        var useRealAdsOnDebug: Boolean = false

        @Volatile
        var useGDPRDebugSettings: Boolean = false
    }
}
