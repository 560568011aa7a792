package me.sync.callerid.sdk

/**
 * The host's sign-in choice; [clientId] is the OAuth client id a [AuthType.Game] sign-in needs.
 */
data class AuthTypeData(
    val authType: AuthType,
    val clientId: String?,
)
