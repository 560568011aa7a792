/*
 * Produces a Boolean for a number, using an already computed rule result when there is one and
 * otherwise checking the number on the IO context; any thrown error is logged and yields false.
 */
package me.sync.callerid

import kotlinx.coroutines.withContext
import me.sync.callerid.calls.flow.withIoContext
import kotlin.coroutines.coroutineContext

internal suspend fun CallerIdBlocker.blockedNumberCheck(
    number: String?,
    blockResult: CallerIdBlocker.ActionsByExternalActionRules?
): Boolean = withContext(coroutineContext) {
    try {

        // A non-null result short-circuits and returns its shouldWhiteList flag unchanged.
        if (blockResult != null) {
            blockResult.shouldWhiteList
        }
        else {
            if (number == null) {
                false
            } else if (blockerActionRules.isEmpty()) {
                false
            } else {
                withIoContext {
                    checkForeignNumber(number)
                }
            }
        }
    } catch (t: Throwable) {
        t.logError()
        false
    }
}
