/*
 * Declares the contract for an analytics sink: a caller asks canHandle whether an event name
 * belongs to it, then sends the event through trackEvent with optional string parameters.
 * trackMainViewShown records a separate fixed event. The companion holds the interstitial event
 * names and two sets built from them.
 */
package me.sync.admob.analytics

interface IAnalyticsTracker {
    fun canHandle(
        event: String
    ): Boolean

    fun trackEvent(
        event: String,
        params: HashMap<String, String>? = null
    )

    fun trackMainViewShown()

    companion object {
        const val interstitial_destroy: String = "interstitial_destroy"
        const val interstitial_destroy_before_loaded: String = "interstitial_destroy_before_loaded"
        const val interstitial_destroy_before_shown: String = "interstitial_destroy_before_shown"
        const val interstitial_impression: String = "interstitial_impression"
        const val interstitial_loaded: String = "interstitial_loaded"
        const val interstitial_not_available: String = "interstitial_not_available"
        const val interstitial_request: String = "interstitial_request"

        // Holds the same seven interstitial names as firebaseEvents; being a set, membership
        // checks ignore order and duplicates.
        val events: Set<String> = setOf(
            interstitial_impression,
            interstitial_not_available,

            interstitial_request,
            interstitial_loaded,

            interstitial_destroy,

            interstitial_destroy_before_shown,
            interstitial_destroy_before_loaded
        )

        val firebaseEvents: Set<String> = setOf(
            interstitial_impression,
            interstitial_not_available,

            interstitial_request,
            interstitial_loaded,

            interstitial_destroy,

            interstitial_destroy_before_shown,
            interstitial_destroy_before_loaded
        )
    }
}
