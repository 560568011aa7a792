/*
 * Reports whether any blocker rule would return something other than Proceed for the number; with
 * no rules it returns false.
 */
package me.sync.callerid

import me.sync.callerid.sdk.CidBlockerAction
import me.sync.callerid.sdk.CidBlockerActionRule

suspend fun CallerIdBlocker.hasBlockingAction(phoneNumber: String): Boolean {
    return blockerActionRules.any {
        it.chooseBlockerAction(phoneNumber, false) != CidBlockerAction.Proceed
    }
}
