package me.sync.admob.ads.interstitial

/**
 * Observer for ad lifecycle. Load results and full-screen intents are dispatched to registered listeners.
 *
 * Type params:
 * - [Ad]: The ad type (e.g. InterstitialAd, NativeAd).
 * - [Listener]: The listener type that implements both [CidAdLoadCallback] and [CidFullScreenIntentListener].
 */
interface CidAdObserver<
    Ad: Any,
    Listener: CidAdListener<Ad>,
> {
    /** Registers [listener]. */
    fun registerAdListener(listener: Listener)

    /** Removes [listener]. */
    fun unregisterAdListener(listener: Listener)

    /**
     * Removes every registered listener in one call, without needing the listener references.
     */
    fun unregisterAdListeners()
}
