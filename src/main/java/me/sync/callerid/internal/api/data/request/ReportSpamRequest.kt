package me.sync.callerid.internal.api.data.request

import com.google.gson.annotations.SerializedName

/**
 * [name] is the name the user suggests along with the report, or null; [isPerson] whether the
 * number belongs to a person rather than a business, or null when unknown.
 */
data class ReportSpamRequest(
    @SerializedName("phone_number")
    val phoneNumber: String,
    @SerializedName("is_spam")
    val isSpam: Boolean,
    @SerializedName("name")
    val name: String?,
    @SerializedName("is_person")
    val isPerson: Boolean?,
)
