/*
 * The five triggers: incoming call, outgoing call, after call, after SMS and search.
 */
package me.sync.caller_id_sdk.publics

/**
 * What made the host ask for a caller-ID lookup.
 */
enum class CallerIdActionTrigger {
    IncomingCall,
    OutgoingCall,
    AfterCall,
    AfterSms,
    Search,
}
