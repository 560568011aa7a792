/*
 * Gson serializes this one-field body under the key phone_number.
 */
package me.sync.callerid.internal.api.data.request

import com.google.gson.annotations.SerializedName

data class HasCallerIdRequest(
    @SerializedName("phone_number")
    val phoneNumber: String,
)
