/*
 * Wraps a no-argument callback as a MaterialDialog handler that ignores the dialog.
 */
package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

internal class DialogConfirmAction(
    private val onConfirm: () -> Unit
) : ((MaterialDialog) -> Unit) {

    override fun invoke(dialog: MaterialDialog) = onConfirm()
}
