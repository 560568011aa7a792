package me.sync.callerid

/**
 * What the in-call caller view shows while the caller is looked up: a name derived from the
 * number, and the call direction.
 */
data class LoadingPayload(
    val name: String,
    val callType: CallType,
)
