package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import me.sync.callerid.sdk.CidBlockerCaller

// Tells whether any blocker rule blocks the phone number.
internal class BlockerRuleMatcher(
    private val phoneNumber: String,
    private val caller: CidBlockerCaller?,
    private val owner: CallerIdBlocker,
) : suspend (CoroutineScope) -> Boolean {
    /**
     * Stops at the first rule that blocks, and is false when there are no rules. The rules see
     * only the number, whichever component asks.
     */
    override suspend fun invoke(scope: CoroutineScope): Boolean =
        owner.blockerRules.any { it.shouldBlockPhone(phoneNumber) }
}
