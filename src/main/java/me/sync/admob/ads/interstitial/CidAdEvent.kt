package me.sync.admob.ads.interstitial

/**
 * Generic ad event type.
 */
interface CidAdEvent {
    /**
     * Each event carries its kind, so collectors can filter by enum value.
     */
    val type: CidAdEventType
}
