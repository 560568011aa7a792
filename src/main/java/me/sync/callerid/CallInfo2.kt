/*
 * Holds a call's number and direction; toString prints it under the name CallInfo.
 */
package me.sync.callerid

data class CallInfo2(
    val phoneNumber: String,
    val isIncoming: Boolean,
) {
    override fun toString(): String = "CallInfo(phoneNumber=$phoneNumber, isIncoming=$isIncoming)"
}
