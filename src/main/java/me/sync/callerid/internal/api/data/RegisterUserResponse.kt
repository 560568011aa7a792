/*
 * Gson fills these fields from the JSON names given in the annotations.
 */
package me.sync.callerid.internal.api.data

import com.google.gson.annotations.SerializedName
import me.sync.callerid.CountProvider

/**
 * Answer of register_2. On success [token] is the server session token that later requests send
 * back.
 */
data class RegisterUserResponse(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("error_description")
    val errorDescription: String?,
    @SerializedName("token")
    val token: String?,
) : CountProvider {
    /**
     * CountProvider's count here is the server error code, not a number of items.
     */
    override fun getCount(): Int = errorCode
}
