package me.sync.callerid.sdk

/**
 * An event the host sees on [CallerIdSdk.events].
 */
data class CidEvent(
    val isClosed: Boolean = false,
    val type: CidEventType,
)
