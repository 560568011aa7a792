/*
 * Loads after-call data for the phone number in the view-model arguments and throws a distinct
 * exception when the number is missing or no data is found; clear removes that number's flow from
 * the registry.
 */
package me.sync.callerid

import javax.inject.Inject

internal class CallerIdInfoSource @Inject constructor(
    private val args: AfterCallViewModel.Arguments,
    private val callInfoUseCase: CallerInfoLoader,
    private val callerIdInfoLoader: FlowRegistry
) : CallInfoLoader {

    override suspend fun loadCallInfo(): AfterCallData {
        val phoneNumber = args.phoneNumber ?: throw MissingPhoneNumberException
        return callInfoUseCase.loadCallerInfo(phoneNumber) ?: throw CallInfoNotFoundException
    }

    override fun clear() {
        args.phoneNumber?.let { callerIdInfoLoader.removeFlow(it) }
    }
}
