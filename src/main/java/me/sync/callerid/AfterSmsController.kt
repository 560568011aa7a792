package me.sync.callerid

/**
 * Decides whether an incoming SMS opens the after-SMS screen, and opens or updates it.
 */
interface AfterSmsController {
    /**
     * True when an open screen was updated or a new one was scheduled.
     */
    suspend fun showAfterSmsView(msg: SmsMessage2): Boolean
}
