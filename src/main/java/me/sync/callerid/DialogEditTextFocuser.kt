/*
 * Focuses the dialog's edit text by posting a focus task to that view, so it runs later on the UI
 * thread.
 */
package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

class DialogEditTextFocuser(private val dialog: MaterialDialog) :
        (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        val editText = DialogColorHelper.getEditText(dialog)
        editText.post(DialogEditTextFocusTask(editText, dialog))
    }
}
