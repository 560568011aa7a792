/*
 * Carries whether the server holds caller details for a number, together with the shared error
 * fields.
 */
package me.sync.callerid.internal.api.data

import com.google.gson.annotations.SerializedName
import me.sync.callerid.CountProvider

/**
 * Answer of caller_id/has_caller_id; uses the error codes of [GetCallerIdResponse].
 */
data class HasCallerIdResponse(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("error_description")
    val errorDescription: String?,
    @SerializedName("has_caller_id")
    val hasCallerId: Boolean?,
) : CountProvider {
    /**
     * The CountProvider count is errorCode, not hasCallerId.
     */
    override fun getCount(): Int = errorCode
}
