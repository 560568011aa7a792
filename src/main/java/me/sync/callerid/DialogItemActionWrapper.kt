/*
 * Wraps a lambda as a function type; invoking it forwards the dialog and click event unchanged.
 */
package me.sync.callerid

import android.app.Dialog

class DialogItemActionWrapper(val action: (Dialog, ClickEvent) -> Unit) : (Dialog, ClickEvent) -> Unit {
    override fun invoke(
        dialog: Dialog,
        item: ClickEvent
    ) {
        action(dialog, item)
    }
}
