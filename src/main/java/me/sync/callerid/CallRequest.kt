package me.sync.callerid

/**
 * The number a quick reply or a call goes to.
 */
data class CallRequest(val phoneNumber: String)
