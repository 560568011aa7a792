package me.sync.callerid

import kotlinx.coroutines.launch

import me.sync.callerid.sdk.CidAfterCallActivity

/**
 * Closes the after-call screen and runs the after-call cleanup in the handler's scope.
 */
class AfterCallDestroyLambda(
    private val handler: CallStateHandler2,
    private val callData: CallInfo2,
    private val phoneNumber: String,
    private val untracked: CleanupEventSource
) : () -> Unit {

    /**
     * The screen is told to close first. Cleanup is launched in callerIdScope, so it may finish
     * after invoke returns.
     */
    override fun invoke() {
        CidAfterCallActivity.sendDestroy(handler.context)
        handler.callerIdScope.launch {
            handleAfterCallDestroy(callData, handler, phoneNumber, untracked)
        }
    }
}
