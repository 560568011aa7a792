/*
 * Six event kinds: AfterCall and AfterSms name screens, and the four On* values name call-state
 * transitions.
 */
package me.sync.callerid.sdk

/**
 * What a [CidEvent] reports: an SDK screen being opened, or a change of the phone call.
 */
enum class CidEventType {
    AfterCall,
    AfterSms,
    OnIncomingCall,
    OnIncomingCallAnswered,
    OnOutgoingCall,
    OnPhoneCallFinished,
}
