/*
 * Converts analytics events to and from their stored JSON form using Gson. The first map builds an
 * event stamped with the current time, with a default group of "general". It then serializes the
 * event into an EventDTO. The second map parses a stored row back and pairs it with the row's id.
 * Either map logs the error and returns null when Gson fails.
 */
package me.sync.callerid.internal.analytics.domain.data

import com.google.gson.Gson

import javax.inject.Inject

import me.sync.callerid.fromJsonOrNull
import me.sync.callerid.getNowUnixLong
import me.sync.callerid.internal.analytics.db.EventDTO
import me.sync.callerid.internal.analytics.domain.remote.EventDC
import me.sync.callerid.logError

internal class EventMapper @Inject constructor(
    val gson: Gson,
) {

    fun map(event: String, group: String?, params: Map<String, String>?): EventDTO? {
        val ts = getNowUnixLong()
        val event = EventDC(
            name = event,
            group = group ?: "general",
            timestamp = ts,
            params = params,
        )
        val eventJson = runCatching {
            gson.toJson(event)
        }.onFailure { e -> logError(e) }
            .getOrNull() ?: return null

        // The same timestamp goes into both the JSON and the row.
        return EventDTO(eventJson, ts)
    }

    /**
     * Also returns null when fromJsonOrNull yields nothing.
     */
    fun map(eventDTO: EventDTO): EventBC? {
        return runCatching {
            gson.fromJsonOrNull<EventDC>(eventDTO.event)
                ?.let { eventDC -> EventBC(eventDTO.id, eventDC) }
        }.onFailure { error ->
            logError(error)
        }.getOrNull()
    }

}
