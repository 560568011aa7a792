/*
 * Meant to be posted to run once the dialog's window is up.
 */
package me.sync.callerid

import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Gives the dialog's input field the focus and opens the keyboard for it (DialogEditTextFocuser).
 */
internal class DialogEditTextFocusTask(
    private val editText: EditText,
    private val dialog: MaterialDialog,
) : Runnable {
    override fun run() {
        // Focus comes first because the input method only opens for the view holding focus;
        // without an input method service nothing opens.
        editText.requestFocus()
        dialog.windowContext.getSystemService(InputMethodManager::class.java)
            ?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
