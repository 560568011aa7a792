/*
 * Remote flag read by Gson; it is null when the key is missing from the JSON.
 */
package me.sync.callerid.ads.config

import com.google.gson.annotations.SerializedName

data class RemoteSdkSetupResultDialogConfigDC(
    @SerializedName("show_setup_result_dialog")
    val showSetupResultDialog: Boolean?,
)
