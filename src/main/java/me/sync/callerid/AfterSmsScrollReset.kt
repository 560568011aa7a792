/*
 * Callback that scrolls the after-SMS view's SMS text back to its top-left corner.
 */
package me.sync.callerid

import me.sync.callerid.calls.aftersms.view.AfterSmsTextView

internal class AfterSmsScrollReset(private val view: AfterSmsTextView) : () -> Unit {
    override fun invoke() {
        AfterSmsTextView.getSmsTextViewOf(view).scrollTo(0, 0)
    }
}
