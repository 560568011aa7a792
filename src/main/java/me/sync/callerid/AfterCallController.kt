package me.sync.callerid

import me.sync.callerid.calls.notificationlistener.SbnPerson

/**
 * Opens the after-call screen when a call ends and closes it on request.
 */
interface AfterCallController : AfterCallController2 {

    /**
     * Shows the after-call screen for the finished call unless the settings or the host's rules
     * say no. Returns false when it will not be shown.
     */
    override suspend fun process(
        phoneNumber: String,
        person: SbnPerson?,
        type: CallLogType,
        timestamp: Long,
    ): Boolean

    /**
     * Closes an after-call screen that is open.
     */
    fun dismiss() = clear()
}
