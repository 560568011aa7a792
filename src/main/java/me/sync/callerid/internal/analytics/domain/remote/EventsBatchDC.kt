/*
 * Upload payload: one shared set of properties plus every event grouped under it.
 */
package me.sync.callerid.internal.analytics.domain.remote

import com.google.gson.annotations.SerializedName

internal data class EventsBatchDC(
    @SerializedName("properties") val properties: PropertiesDC,
    @SerializedName("events") val events: List<EventDC>
)
