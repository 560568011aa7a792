/*
 * Dialog callback that reads the captured dialog's input field text, using an empty string when it
 * is null, and passes the dialog and that text to onInput.
 */
package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField

internal class DialogInputLambda(val onInput: (MaterialDialog, CharSequence) -> Unit, val dialog: MaterialDialog) : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) { onInput(dialog, dialog.getInputField().text ?: "") }
}
