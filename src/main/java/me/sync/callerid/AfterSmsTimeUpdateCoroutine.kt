/*
 * A suspending callable that sets the time view to a fixed timestamp, passing the animate flag and
 * false.
 */
package me.sync.callerid

import me.sync.callerid.calls.aftersms.view.AfterSmsTimeView

internal class AfterSmsTimeUpdateCoroutine(
    private val view: AfterSmsTimeView,
    private val timestamp: Long,
    private val animate: Boolean
) {
    suspend operator fun invoke() = view.setTime(timestamp, this.animate, false)
}
