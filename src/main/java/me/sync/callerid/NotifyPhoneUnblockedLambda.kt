/*
 * Tells each listener of the PhoneBlockManager, in the list's order, that phoneNumber was
 * unblocked; the scope is unused.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope

class NotifyPhoneUnblockedLambda(
    private val manager: PhoneBlockManager,
    private val phoneNumber: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.listeners.forEach { it.onPhoneUnblocked(phoneNumber) }
    }
}
