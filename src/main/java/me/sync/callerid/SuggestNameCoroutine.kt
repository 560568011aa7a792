/*
 * Submits a suggested name on the IO context, publishes the result, and turns screening on only on
 * success.
 */
package me.sync.callerid

import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.sdk.result.SuggestNameResult

suspend fun AfterSmsViewModel.suggestNameCoroutine(
    number: String,
    name: String
) {
    // Caller-id events stay disabled while the request runs and are re-enabled once the result is
    // stored.
    disableCallerIdEvent.value = true

    val result = withIoContext {
        reportSuggestedNameUseCase.suggestName(
            number,
            name,
            null
        )
    }
    suggestNameResult.value = result

    if (result == SuggestNameResult.Success) {
        setScreeningActive(true)
    }
    disableCallerIdEvent.value = false
}
