/*
 * Saves an incoming call record on the IO context, with a fresh id, the phone number and the
 * optional SIM slot.
 */
package me.sync.callerid

import me.sync.callerid.calls.flow.withIoContext

class IncomingCallSaveCoroutine(private val repository: CallStateManager, private val phoneNumber: String, private val simSlot: Int?) {
    suspend operator fun invoke() = withIoContext {
        repository.saveCallInfo(ErrorLogger.newUuid(), phoneNumber, CallLogType.INCOMING, simSlot)
    }
}
