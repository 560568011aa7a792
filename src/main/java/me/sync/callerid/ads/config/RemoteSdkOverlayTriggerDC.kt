/*
 * Remote flags, read by Gson, that say whether the setup overlay shows after continue or on back
 * when permissions are missing.
 */
package me.sync.callerid.ads.config

import com.google.gson.annotations.SerializedName

data class RemoteSdkOverlayTriggerDC(
    @SerializedName("show_on_continue_clicked")
    val showOnContinueClicked: Boolean?,
    @SerializedName("show_when_permissions_missed_on_back_pressed")
    val showWhenPermissionsMissedOnBackPressed: Boolean?,
)
