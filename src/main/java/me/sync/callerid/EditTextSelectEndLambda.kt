/*
 * A dialog callback that moves the edit text's cursor to the end of the given text.
 */
package me.sync.callerid

import android.widget.EditText

import com.afollestad.materialdialogs.MaterialDialog

internal class EditTextSelectEndLambda(private val editText: EditText, private val text: CharSequence) : (MaterialDialog) -> Unit {
    override fun invoke(view: MaterialDialog) {
        editText.setSelection(this.text.length)
    }
}
