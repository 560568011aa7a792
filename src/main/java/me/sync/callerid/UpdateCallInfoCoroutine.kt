/*
 * Refreshes contact info for the after-call screen. Without a phone number the state becomes
 * Uninitialized; otherwise a Loading placeholder may be shown, and the state then takes the result
 * of loadCallInfo run in the IO context.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Loading
import me.sync.callerid.calls.flow.Uninitialized
import me.sync.callerid.calls.flow.withIoContext

internal suspend fun AfterCallViewModel.updateCallInfo(
    ignoreCache: Boolean?
) {
    Debug.Log.v("AfterCallViewModel", "updateCallInfo")
    val phoneNumber = args.phoneNumber
    contactInfoState.value = if (phoneNumber == null) {
        Uninitialized
    } else {
        // Show a placeholder only while no contact info has been loaded yet
        if (contactInfoFlow.value == null) {
            // This placeholder is replaced once loadCallInfo returns, because the outer assignment
            // then stores that result.
            contactInfoState.value =
                Loading(AfterCallLoadingInfo(phoneNumber, isTelegramBtnVisible = isTelegramAppInstalled(context)))
        }
        withIoContext { loadCallInfo(ignoreCache, phoneNumber) }
    }
}
