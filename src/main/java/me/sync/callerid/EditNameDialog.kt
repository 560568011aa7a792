/*
 * Builds and shows a themed MaterialDialog with a one-field custom view. The save callback gets
 * only a trimmed, non-empty name.
 */
package me.sync.callerid

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.customview.customView
import me.sync.sdkcallerid.R

/**
 * Lets the user suggest a name for a number. The field starts with the current name; a blank
 * entry is not sent.
 */
object EditNameDialog {

    @JvmStatic
    fun show(
        context: Context,
        formattedPhone: String,
        contactName: String?,
        onSave: (String) -> Unit,
    ): MaterialDialog {
        val dialogContext = DialogContext(context)
        val dialog = MaterialDialog(dialogContext, ThemedDialogBehavior.create(dialogContext))
        dialog.title(R.string.cid_suggest_name)
        dialog.message(text = formattedPhone.getUnicodeFormatted())
        dialog.customView(R.layout.cid_dialog_view_suggest_name, scrollable = false)
        // Must follow customView, because it searches the content for the first EditText and
        // throws when there is none.
        val editText = DialogColorHelper.getEditText(dialog)
        contactName?.let {
            editText.setText(it)
            // Places the cursor after the prefilled name.
            editText.setSelection(it.length)
        }
        dialog.cornerRadius(4f)
        dialog.positiveButton(R.string.cid_save) {
            // Trimmed, so "  Ann " is sent as "Ann", and a whitespace-only entry is not sent at
            // all.
            val name = editText.text?.toString()?.trim().orEmpty()
            if (name.isNotEmpty()) onSave(name)
        }
        dialog.negativeButton(R.string.cid_cancel)
        // Defaults go first so the negative button's blue-gray set next overrides them.
        DialogColorHelper.applyThemeDefaults(dialog)
        DialogColorHelper.setButtonColor(dialog, WhichButton.NEGATIVE, R.color.cid_theme_blue_gray)
        // With false the window type is left as it is.
        dialog.addApplicationOverlayFlagIfNeed(false)
        dialog.show()
        return dialog
    }
}
