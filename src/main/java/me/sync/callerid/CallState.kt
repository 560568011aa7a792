/*
 * Mirrors the three telephony call states, with UNKNOWN added for broadcasts the SDK cannot read.
 */
package me.sync.callerid

/**
 * The telephony state of a call as the call-state broadcasts report it; UNKNOWN when a broadcast
 * carries no state the SDK knows.
 */
enum class CallState {
    IDLE,
    RINGING,
    OFFHOOK,
    UNKNOWN,
}
