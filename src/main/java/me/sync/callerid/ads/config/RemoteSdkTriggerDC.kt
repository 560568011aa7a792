package me.sync.callerid.ads.config

import com.google.gson.annotations.SerializedName

/**
 * One setup-screen trigger: [type] is where it fires ("app_open", "ship_reward", "level_fail",
 * "gift_icon"), [policy] the setup mode it opens.
 */
data class RemoteSdkTriggerDC(
    @SerializedName("type")
    val type: String?,
    @SerializedName("policy")
    val policy: String?,
)
