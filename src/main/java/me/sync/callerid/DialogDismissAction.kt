/*
 * Click-style action that ignores the dialog it is given, dismisses the captured dialog, then runs
 * the onDismiss callback.
 */
package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

class DialogDismissAction(
    private val dialog: MaterialDialog,
    private val onDismiss: () -> Unit
) : (MaterialDialog) -> Unit {

    override fun invoke(it: MaterialDialog) {
        dialog.dismiss()
        onDismiss.invoke()
    }
}
