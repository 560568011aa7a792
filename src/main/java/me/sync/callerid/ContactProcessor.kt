package me.sync.callerid

import me.sync.caller_id_sdk.publics.CallerIdActionTrigger

/**
 * Finds out who is behind a number for the caller screens: the address book and the caller-ID
 * backend together.
 */
interface ContactProcessor {

    /**
     * What is known about the caller; null when neither the address book nor the backend knows
     * the number. [trigger] tells the backend what asked.
     */
    suspend fun loadCallerInfo(
        phoneNumber: String,
        trigger: CallerIdActionTrigger = CallerIdActionTrigger.AfterCall,
    ): CallerInfo?

    /**
     * Whether the backend has caller ID for the number; null when that is unknown.
     */
    suspend fun hasCallerId(phoneNumber: String): Boolean?
}
