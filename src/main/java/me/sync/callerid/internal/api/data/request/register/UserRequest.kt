package me.sync.callerid.internal.api.data.request.register

import com.google.gson.annotations.SerializedName

/**
 * Profile of the registered user.
 */
data class UserRequest(
    @SerializedName("name")
    val name: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("phone_number")
    val phoneNumber: String?,
)
