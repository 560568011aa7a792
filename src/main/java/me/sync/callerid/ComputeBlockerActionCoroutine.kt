/*
 * Merges the verdicts of every external blocker action rule for one phone number into a single
 * block/whitelist result. When there are no rules, it returns the given default.
 */
package me.sync.callerid

import me.sync.callerid.CallerIdBlocker.ActionsByExternalActionRules
import me.sync.callerid.sdk.CidBlockerAction
import me.sync.callerid.sdk.CidBlockerCaller

internal class ComputeBlockerActionCoroutine(
    private val blocker: CallerIdBlocker,
    private val defaultResult: ActionsByExternalActionRules,
    private val caller: CidBlockerCaller,
    private val phoneNumber: String,
) {
    fun compute(): ActionsByExternalActionRules {
        // Each rule is told whether the caller is the call state manager.
        val items: List<ActionsByExternalActionRules> = blocker.blockerActionRules.map { rule ->

            val cidAction = rule.chooseBlockerAction(
                phoneNumber = phoneNumber,
                checkByCallStateManager = caller == CidBlockerCaller.CallStateManger,
            )

            // An action other than Block or Proceed leaves both flags false.
            ActionsByExternalActionRules(
                shouldBlock = cidAction == CidBlockerAction.Block,
                shouldWhiteList = cidAction == CidBlockerAction.Proceed,
            )
        }

        // Flags are OR-ed, so one blocking rule is enough to block. For example, one rule giving
        // Block and another giving Proceed yields both flags true. An empty list reduces to null,
        // which selects defaultResult.
        return items.reduceOrNull { a, b ->
            ActionsByExternalActionRules(
                shouldBlock = a.shouldBlock || b.shouldBlock,
                shouldWhiteList = a.shouldWhiteList || b.shouldWhiteList
            )
        } ?: defaultResult
    }
}
