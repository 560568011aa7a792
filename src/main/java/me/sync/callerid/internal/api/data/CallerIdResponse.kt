/*
 * Maps the plain error answer shared by several endpoints through Gson.
 */
package me.sync.callerid.internal.api.data

import com.google.gson.annotations.SerializedName
import me.sync.callerid.CountProvider

/**
 * The plain server answer of report_spam, insert/, first_launch and delete_account: [code] 0 is
 * success, anything else an error the server describes in [description].
 */
data class CallerIdResponse(
    @SerializedName("error_code")
    val code: Int,
    @SerializedName("error_description")
    val description: String?,
) : CountProvider {
    /**
     * getCount reports the error code, so 0 stands for success wherever this is read as a
     * CountProvider.
     */
    override fun getCount(): Int = code
}
