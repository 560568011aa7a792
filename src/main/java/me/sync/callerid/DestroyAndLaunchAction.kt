/*
 * Requests the after-call activity's destroy immediately, then runs SendDestroyAction
 * asynchronously in the state's coroutine scope. The destroy signal therefore always goes out
 * before the follow-up work starts, and invoke returns without waiting for that work.
 */
package me.sync.callerid

import kotlinx.coroutines.launch
import me.sync.callerid.sdk.CidAfterCallActivity

internal class DestroyAndLaunchAction(
    private val state: CidAfterCallState,
    private val callEventRepository: CallOrigin,
    private val phoneNumber: String,
    private val consentUseCase: CleanupEventSource,
) : () -> Unit {

    override fun invoke() {
        CidAfterCallActivity.sendDestroy(state.context)
        state.scope.launch {
            SendDestroyAction(
                callDirection = callEventRepository,
                callScreeningService = state,
                callerNumber = phoneNumber,
                consentFlowSource = consentUseCase
            )()
        }
    }
}
