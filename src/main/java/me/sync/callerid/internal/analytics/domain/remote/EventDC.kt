/*
 * Shape of a single analytics event, both in storage and in the upload. Gson writes it under the
 * JSON keys named in the annotations.
 */
package me.sync.callerid.internal.analytics.domain.remote

import com.google.gson.annotations.SerializedName

internal data class EventDC(
    @SerializedName("name") val name: String,
    @SerializedName("group") val group: String?,
    @SerializedName("timestamp") val timestamp: Long,
    @SerializedName("params") val params: Map<String, String?>?
)
