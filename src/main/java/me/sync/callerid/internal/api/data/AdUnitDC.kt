package me.sync.callerid.internal.api.data

import com.google.gson.annotations.SerializedName

/**
 * One ad unit of the "units" list of the SDK config.
 */
data class AdUnitDC(
    @SerializedName("ad_unit_id")
    val id: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("is_native")
    val isNative: Boolean?,
    @SerializedName("is_inline")
    val isInline: Boolean?,
)
