/*
 * Builds the after-call info: it loads the header info, works out the spam state, reads extra
 * messages from saved state and maps them into a Success. Any exception is reported on the main
 * thread and returned as Fail.
 */
package me.sync.callerid

import me.sync.callerid.calls.flow.Fail
import me.sync.callerid.calls.flow.Success
import me.sync.callerid.calls.flow.withMainContext

internal suspend fun AfterSmsViewModel.loadAfterCallInfo(
    useCache: Boolean?, phoneNumber: String, forceReport: Boolean?
) = try {
    val emailInfo = loadInfoUseCase.loadCallInfo().also {
        headerState.value = it
    }
    // A non-null useCache wins, then the cached blocked state, and only when both are null is the
    // state refreshed for phoneNumber.
    val isSpammer =
        useCache ?: blockViewModelDelegate.blockedState.value
            ?: blockViewModelDelegate.refreshBlockedState(phoneNumber)
    val allCallMessages =
        savedStateHandle.get<SmsMessages>("key_cid_additional_messages")
            ?: SmsMessages(emptyList())
    val afterCidInfo = mapper.map(
        args,
        allCallMessages,
        emailInfo,
        isSpammer,
        forceReport ?: false
    )
    Success(afterCidInfo)
} catch (e: Exception) {
    withMainContext { reportError(e) }
    Fail(e)
}
