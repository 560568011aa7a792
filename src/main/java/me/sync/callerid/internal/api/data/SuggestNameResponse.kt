/*
 * Gson-decoded reply to a name suggestion.
 */
package me.sync.callerid.internal.api.data

import com.google.gson.annotations.SerializedName

/**
 * Answer of caller_id/update_caller_id.
 */
data class SuggestNameResponse(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("error_description")
    val errorDescription: String?,
) {
    /**
     * Any non-zero error code, negative ones included, counts as failure.
     */
    fun isValid(): Boolean = errorCode == 0
}
