/*
 * Holds a Gson-mapped config reply with its SDK config, error code and error text.
 */
package me.sync.callerid.ads.config

import com.google.gson.annotations.SerializedName
import me.sync.callerid.CountProvider

data class ConfigResponse(
    @SerializedName("sdk_config")
    val sdkConfig: RemoteConfigDC?,
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("error_description")
    val errorDescription: String?,
): CountProvider {
    /**
     * Reports the error code as this reply's count.
     */
    override fun getCount(): Int = errorCode
}
