/*
 * Birthday, Anniversary and Other are singletons compared by identity; two CustomEvents are equal
 * when their dates match.
 */
package me.sync.callerid

/**
 * The kind of a contact event. A custom event keeps the raw date it was read with.
 */
sealed class TrackingEvent {
    object Birthday : TrackingEvent()
    object Anniversary : TrackingEvent()
    object Other : TrackingEvent()
    data class CustomEvent(val date: String?) : TrackingEvent()
}
