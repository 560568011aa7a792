/*
 * Decides whether a call from a number should be blocked by running five independent lookups in
 * parallel and combining their answers. The check method starts the blocklist, foreign-number,
 * unknown-contact, top-spammer and external-rule lookups as async jobs and gathers their results
 * through zip. An external whitelist result overrides every block flag. Otherwise, any true block
 * flag picks a category, and the onBlockCheck callback has the final say before a Blocked result
 * is returned.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import me.sync.callerid.CallerIdBlocker.ActionsByExternalActionRules
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.flow.zip
import me.sync.callerid.sdk.CidBlockerCaller

class CidBlockerCheck(
    val blocker: CallerIdBlocker,
    val number: String?,
    val caller: CidBlockerCaller,
    val onWhitelisted: suspend () -> Unit,
    val onBlockCheck: suspend () -> Boolean,
    val onNotBlocked: suspend () -> Unit,
) {
    /**
     * Returns null whenever the call is let through, and in that case exactly one of onWhitelisted
     * or onNotBlocked runs. Returns Blocked only when a block flag is set and onBlockCheck agrees.
     */
    suspend fun CoroutineScope.check(): CallerIdBlocker.Blocked? {
        // Unlike the three lookups below, this one is handed the number even when it is null.
        val isBlocklistBlockedDeferred = async {
            withIoContext(BlocklistLookupTask(number, blocker))
        }

        // A null number short-circuits to false, so the blocker is never asked about it.
        val isBlockForeignDeferred =
            async { number != null && blocker.checkForeignNumber(number) }

        val isBlockNotInPhoneBookDeferred =
            async { number != null && blocker.isUnknownContact(number) }

        val isBlockTopSpammerDeferred = async { number != null && blocker.checkTopSpammer(number) }

        val isBlockExternalDeferred = async {
            val defaultActions = ActionsByExternalActionRules.DEFAULT

            // Rules are computed only for a non-null number when the blocker has action rules;
            // otherwise the DEFAULT actions are used.
            val actions = when {
                number == null -> defaultActions
                blocker.blockerActionRules.isNotEmpty() -> withIoContext {
                    ComputeBlockerActionCoroutine(
                        blocker,
                        defaultActions,
                        caller,
                        number
                    ).compute()
                }

                else -> defaultActions
            }

            // The same actions feed both the block flag and the whitelist flag.
            val isBlockExternal = withIoContext(BlockedNumberCheckLambda(number, actions, blocker))
            val isWhiteListExternal = withIoContext { blocker.blockedNumberCheck(number, actions) }

            ActionsByExternalActionRules(isBlockExternal, isWhiteListExternal)
        }

        val (
            isBlocklistBlocked,
            isBlockForeign,
            isBlockNotInPhoneBook,
            isBlockTopSpammer,
            isBlockExternalValues
        ) = zip(
            isBlocklistBlockedDeferred,
            isBlockForeignDeferred,
            isBlockNotInPhoneBookDeferred,
            isBlockTopSpammerDeferred,
            isBlockExternalDeferred
        )

        val (isBlockExternal, isWhiteListExternal) = isBlockExternalValues

        var blocked = isBlocklistBlocked ||
                isBlockForeign ||
                isBlockNotInPhoneBook ||
                isBlockTopSpammer ||
                isBlockExternal

        Debug.Log.v(
            "Blocker", "blocked::${blocked}, " +
                    "isBlocklistBlocked=$isBlocklistBlocked, " +
                    "isBlockForeign=$isBlockForeign, " +
                    "isBlockNotInPhoneBook=$isBlockNotInPhoneBook, " +
                    "isBlockTopSpammer=$isBlockTopSpammer, " +
                    "isBlockExternal=$isBlockExternal, " +
                    "isWhiteListExternal=$isWhiteListExternal"
        )

        // The whitelist is checked first, so a whitelisted number that is also foreign still
        // returns null.
        if (isWhiteListExternal) {
            blocker.runCatchingSuspend { onWhitelisted() }
            return null
        } else if (!blocked) {
            blocker.runCatchingSuspend { onNotBlocked() }
            return null
        }

        // The first true flag in this order wins. For example, a number that is both unknown and a
        // top spammer gets TopSpammer. The else branch is reached only through
        // isBlockNotInPhoneBook.
        val category = when {
            isBlocklistBlocked -> CallExtras.NotInBlockedlist
            isBlockForeign -> CallExtras.ForeignNumber
            isBlockTopSpammer -> CallExtras.TopSpammer
            isBlockExternal -> CallExtras.WasAnsweredOnDevice
            else -> CallExtras.NotInAddressBook
        }

        // If onBlockCheck returns false, the call is handled like an unblocked one.
        val blockedValue = blocker.runCatchingBoolean { onBlockCheck() }
        if (blockedValue) {
            return CallerIdBlocker.Blocked(number, category)
        } else {
            blocker.runCatchingSuspend { onNotBlocked() }
            return null
        }
    }
}
