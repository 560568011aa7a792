/*
 * Suspend callback that applies a fixed call state, delay and visibility to an after-call view.
 */
package me.sync.callerid

import me.sync.callerid.calls.view.CallStateAfterCallView

internal class DelayedViewUpdate(
    private val view: CallStateAfterCallView,
    private val state: CallLogType,
    private val delay: Long,
    private val visible: Boolean
) : suspend (Int) -> Unit {
    /**
     * The Int argument is unused, so each call repeats the same update.
     */
    override suspend fun invoke(p1: Int) {
        view.setCallState(state, delay, visible, false)
    }
}
