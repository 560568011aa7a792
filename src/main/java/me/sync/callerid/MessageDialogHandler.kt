/*
 * Dialog click callback that passes its bound CallRequest and each ClickEvent on to the
 * MessageDispatcher.
 */
package me.sync.callerid

import android.app.Dialog

internal class MessageDialogHandler(
    private val handler: MessageDispatcher,
    private val target: CallRequest,
) : (Dialog, ClickEvent) -> Unit {
    override fun invoke(dialog: Dialog, message: ClickEvent) {
        handler.dispatch(target, message)
    }
}
