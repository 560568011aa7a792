/*
 * Read and write access to one stored ReceiverCallInfo. getCallInfo returns null when no call is
 * stored.
 */
package me.sync.callerid

import me.sync.callerid.calls.controller.receiverdelegate.ReceiverCallInfo

/**
 * The setup state as the call-state receiver controller sees it: the call it follows between two
 * broadcasts, kept in the preferences since every broadcast may reach a new process.
 */
interface SetupSettings {

    fun getCallInfo(): ReceiverCallInfo?

    /**
     * Null forgets the call.
     */
    fun setCallInfo(callInfo: ReceiverCallInfo?)
}
