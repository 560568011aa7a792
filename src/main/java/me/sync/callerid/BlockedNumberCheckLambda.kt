/*
 * Decides inside a coroutine whether a call from phoneNumber should be blocked. Blocker rules are
 * checked first. If they don't match, the precomputed result's shouldBlock is used, and the action
 * rules are checked only when that result is null. Each rule check runs on the IO context and
 * answers false when the number is null or the rule list is empty.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import me.sync.callerid.calls.flow.withIoContext

class BlockedNumberCheckLambda(
    private val phoneNumber: String?,
    private val result: CallerIdBlocker.ActionsByExternalActionRules?,
    private val manager: CallerIdBlocker
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return try {
            if (checkBlockerRules()) true
            else result?.shouldBlock ?: checkActionRules()
        } catch (t: Throwable) {
            ErrorLogger.logError(t)
            false
        }
    }

    private suspend fun checkBlockerRules(): Boolean {
        val phone = phoneNumber ?: return false
        return when {
            // An empty rule list answers false without switching to the IO context.
            manager.blockerRules.isEmpty() -> false
            else -> withIoContext(BlockerRuleMatcher(phone, null, manager))
        }
    }

    private suspend fun checkActionRules(): Boolean {
        val phone = phoneNumber ?: return false
        return when {
            manager.blockerActionRules.isEmpty() -> false
            else -> withIoContext(IoSpamCheck(phone, null, manager))
        }
    }
}
