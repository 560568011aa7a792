package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

internal class DialogInputLambda(val onInput: (MaterialDialog, CharSequence) -> Unit, val dialog: MaterialDialog) : (MaterialDialog) -> Unit {
    /**
     * Passes an empty string when the input field's text is null.
     */
    override fun invoke(it: MaterialDialog) { onInput(dialog, dialog.getInputField().text ?: "") }
}
