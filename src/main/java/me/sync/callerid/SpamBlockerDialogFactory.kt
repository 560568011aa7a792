/*
 * Builds a confirmation dialog asking whether to keep the spam blocker, but does not show it, so
 * the caller must call show. Only the remove button runs code, and it passes the click to
 * onRemove.
 */
package me.sync.callerid

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import me.sync.sdkcallerid.R

public fun createSpamBlockerDialog(

    context: Context,

    onRemove: () -> Unit

): MaterialDialog {

    val dialogContext: DialogContext = DialogContext(context)

    val dialog: MaterialDialog = MaterialDialog(dialogContext,

        ThemedDialogBehavior.create(dialogContext))

    dialog.title(R.string.cid_are_you_sure)

    dialog.message(R.string.cid_remove_spam_blocker_dialog_body)

    DialogColorHelper.setTitleColor(dialog, R.color.cid_theme_text)

    DialogColorHelper.setContentColor(dialog, R.color.cid_theme_text)

    dialog.cornerRadius(4.0f)

    // Registered without a callback, so choosing to keep the blocker runs no code here.
    dialog.positiveButton(R.string.cid_keep_spam_blocker)

    // The wrapper is what links a tap on remove to the caller's onRemove.
    dialog.negativeButton(res = R.string.cid_remove,

        click = MaterialDialogCallbackLambda(onRemove))

    DialogColorHelper.setButtonColor(dialog, WhichButton.NEGATIVE,

        R.color.cid_theme_blue_gray)

    DialogColorHelper.setButtonColor(dialog, WhichButton.POSITIVE,

        R.color.cid_theme_text)

    addApplicationOverlayFlagIfNeed(dialog, soft = false)

    return dialog

}
