/*
 * Adapts a ReminderListener to a dialog callback; the dialog argument is ignored and only the
 * reminder reaches addListener.
 */
package me.sync.callerid

import android.app.Dialog

internal class ReminderActionWrapper(val handler: ReminderListener) : (Dialog, ReminderData) -> Unit {
    override fun invoke(
        dialog: Dialog,
        reminder: ReminderData
    ) {
        handler.addListener(reminder)
    }
}
