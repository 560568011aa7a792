/*
 * A function object that maps a CallAction to the id of a string-array resource of titles for
 * answering, declining or ending a call; any other action returns 0.
 */
package me.sync.callerid

import me.sync.sdkcallerid.R

class CallTypeTitlesMapper constructor(private val owner: NotificationFilter) : (CallAction) -> Int {
    override fun invoke(type: CallAction): Int {
        return when (type) {
            CallAction.ANSWER_INCOMING_CALL -> R.array.cid_answer_call_titles
            CallAction.REJECT_INCOMING_CALL -> R.array.cid_decline_call_titles
            CallAction.DISMISS_ACTIVE_CALL -> R.array.cid_end_call_titles
            else -> 0
        }
    }

}
