/*
 * Sealed set of call events, each with a phone number that may be null; the finished event also
 * records whether the call was incoming.
 */
package me.sync.admob.sdk

sealed class ActiveCallEvent {
    data class OnIncomingCall(val phoneNumber: String?) : ActiveCallEvent()

    data class OnIncomingCallAnswered(val phoneNumber: String?) : ActiveCallEvent()

    data class OnOutgoingCall(val phoneNumber: String?) : ActiveCallEvent()

    data class OnPhoneCallFinished(val phoneNumber: String?, val isIncoming: Boolean) : ActiveCallEvent()
}
