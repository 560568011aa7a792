package me.sync.callerid.internal.api.data.request.register

import com.google.gson.annotations.SerializedName

/**
 * [token] is the Google credential of the kind [tokenType] names (a SignInTokenType name:
 * "GoogleToken", "AuthCode" or "IdToken"); [appId] the server app id of the host.
 */
data class RegisterRequest(
    @SerializedName("token")
    val token: String,
    @SerializedName("token_type")
    val tokenType: String,
    @SerializedName("email")
    val email: String?,
    @SerializedName("app_id")
    val appId: String?,
    @SerializedName("device_id")
    val deviceId: String,
)
