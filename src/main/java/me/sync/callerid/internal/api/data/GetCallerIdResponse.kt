/*
 * Carries the caller details Gson reads for a looked-up number. Every field except errorCode is
 * nullable, so callers must handle missing values whatever the code.
 */
package me.sync.callerid.internal.api.data

import com.google.gson.annotations.SerializedName
import me.sync.callerid.CountProvider

/**
 * Answer of caller_id/caller_id/v2. [errorCode] [ERROR_CODE_NOT_FOUND] means the server knows
 * nothing about the number, [ERROR_CODE_LIMIT] that the user's lookup quota is used up.
 */
data class GetCallerIdResponse(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("error_description")
    val errorDescription: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("spam_count")
    val spamCount: Int?,
    @SerializedName("is_big_spammer")
    val isBigSpammer: Boolean?,
    @SerializedName("photo_thumbnail_url")
    val photoThumbnailUrl: String?,
    @SerializedName("photo_url")
    val photoUrl: String?,
    @SerializedName("country")
    val country: String?,
    @SerializedName("country_code")
    val countryCode: String?,
    @SerializedName("region")
    val region: String?,
) : CountProvider {
    /**
     * As with CallerIdResponse, the CountProvider count is the error code, not a number of
     * results.
     */
    override fun getCount(): Int = errorCode

    companion object {
        /**
         * Codes other than these two have no constant here.
         */
        const val ERROR_CODE_NOT_FOUND = 1
        const val ERROR_CODE_LIMIT = 2
    }
}
