/*
 * Decides, for one number and one caller, whether any of the blocker's rules would block the call.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import me.sync.callerid.sdk.CidBlockerAction
import me.sync.callerid.sdk.CidBlockerCaller

/**
 * Whether any blocker action rule chooses to block the number.
 */
internal class IoSpamCheck(
    private val phoneNumber: String,
    private val caller: CidBlockerCaller?,
    private val blocker: CallerIdBlocker,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        // Only the CallStateManger caller sets the flag the rules receive; a null caller counts as
        // a different caller.
        val checkByCallStateManager = caller == CidBlockerCaller.CallStateManger
        // any stops at the first rule that returns Block; with no rules the answer is false.
        return blocker.blockerActionRules.any {
            it.chooseBlockerAction(phoneNumber, checkByCallStateManager) == CidBlockerAction.Block
        }
    }
}
