/*
 * Callback that toggles the after-SMS text view's expanded state, and does nothing when built with
 * visible false.
 */
package me.sync.callerid

import me.sync.callerid.calls.aftersms.view.AfterSmsTextView

internal class AfterSmsViewLambda(
    private val visible: Boolean,
    private val view: AfterSmsTextView
) : () -> Unit {
    override fun invoke() {
        if (visible) {
            view.toggleExpanded()
        }
    }
}
