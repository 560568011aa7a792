/*
 * Both methods key on the phone number of the SMS held in the screen's arguments. loadCallInfo
 * passes that number to CallerInfoLoader, and clear removes the flow for it from
 * CallerIdInfoLoader.
 */
package me.sync.callerid

import javax.inject.Inject

/**
 * Loads the caller data for the sender of the SMS the after-SMS screen was opened with.
 */
internal class CallerInfoUseCase @Inject constructor(
    private val arguments: AfterSmsViewModel.Arguments,
    private val callerInfoLoader: CallerInfoLoader,
    private val callApi: CallerIdInfoLoader,
) : CallInfoLoader {

    override suspend fun loadCallInfo(): AfterCallData =
        callerInfoLoader.loadCallerInfo(arguments.smsMessage.phoneNumber)

    /**
     * Drops the cached caller info of the sender, so the next load asks again.
     */
    override fun clear() {
        callApi.removeFlow(arguments.smsMessage.phoneNumber)
    }
}
