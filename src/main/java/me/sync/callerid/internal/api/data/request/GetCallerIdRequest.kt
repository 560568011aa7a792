package me.sync.callerid.internal.api.data.request

import com.google.gson.annotations.SerializedName

/**
 * [phoneNumber] is normalized (E.164 digits without the plus); [actionTrigger] is the name of the
 * CallerIdActionTrigger that caused the lookup.
 */
data class GetCallerIdRequest(
    @SerializedName("phone_number")
    val phoneNumber: String,
    @SerializedName("action_trigger")
    val actionTrigger: String?,
)
