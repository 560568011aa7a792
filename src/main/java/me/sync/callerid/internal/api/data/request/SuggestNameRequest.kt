package me.sync.callerid.internal.api.data.request

import com.google.gson.annotations.SerializedName

/**
 * [oldName] is the name the user suggested earlier for the number, or null.
 */
data class SuggestNameRequest(
    @SerializedName("phone_number")
    val phoneNumber: String,
    @SerializedName("old_name")
    val oldName: String?,
    @SerializedName("name")
    val name: String,
    @SerializedName("is_person")
    val isPerson: Boolean?,
)
