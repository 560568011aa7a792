/*
 * Handles text changes in a MaterialDialog input: it decides whether the positive button is
 * enabled, then forwards the dialog and text to the optional onChanged callback.
 */
package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.getInputLayout

internal class InputValidationListener(
    private val required: Boolean,
    private val dialog: MaterialDialog,
    private val maxLength: Int?,
    private val onChanged: ((MaterialDialog, CharSequence) -> Unit)?,
): (CharSequence) -> Unit {

    override fun invoke(text: CharSequence) {
        // For optional input the button is enabled only for non-empty text, but the length check
        // below can still disable it.
        if (!required) {
            dialog.setActionButtonEnabled(WhichButton.POSITIVE, text.isNotEmpty())
        }
        // Only whether maxLength is set matters here; the limit actually compared is the input
        // layout's counterMaxLength.
        maxLength?.run {
            val length = dialog.getInputField().text?.length
            val currentLength = length ?: 0
            if (required || currentLength != 0) {
                // Only a positive counter limit constrains the positive button
                val counterMaxLength = dialog.getInputLayout().counterMaxLength
                if (counterMaxLength > 0) {
                    // Example: with a counter limit of 10, 11 characters disable the button and 10
                    // characters enable it.
                    val lengthIsNotValid = currentLength > counterMaxLength
                    dialog.setActionButtonEnabled(
                        WhichButton.POSITIVE,
                        lengthIsNotValid.not()
                    )
                }
            }
        }
        onChanged?.invoke(dialog, text)
    }
}
