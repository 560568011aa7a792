/*
 * Dialog callback that dismisses the captured dialog, not the one passed in, and then runs
 * onDismiss.
 */
package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

internal class DialogDismissLambda(val dialog: MaterialDialog, val onDismiss: () -> Unit) : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        dialog.dismiss()
        onDismiss()
    }
}
