/*
 * Pairs a tracking event type with a year, month and day.
 */
package me.sync.callerid

data class EventDate(
    val type: TrackingEvent,
    val year: Int,
    val month: Int,
    val day: Int,
) {
    override fun toString(): String = "Event(type=$type, year=$year, month=$month, day=$day)"
}
