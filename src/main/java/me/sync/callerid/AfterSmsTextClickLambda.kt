/*
 * Click handler that ignores the clicked view and toggles the expansion of the AfterSmsTextView it
 * holds.
 */
package me.sync.callerid

import android.view.View
import me.sync.callerid.calls.aftersms.view.AfterSmsTextView

internal class AfterSmsTextClickLambda(val view: AfterSmsTextView) : Function1<View, Unit> {
    override fun invoke(view: View) {
        AfterSmsTextView.toggleExpanded(view = this.view)
    }
}
