/*
 * Builds the themed confirmation dialog shown before a number is blocked and returns it without
 * showing it.
 */
package me.sync.callerid

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.callbacks.onCancel
import me.sync.sdkcallerid.R

fun createBlockNumberDialog(
    context: Context,
    needsOverlayFlag: Boolean,
    onCanceled: () -> Unit,
    onConfirmed: () -> Unit,
): MaterialDialog {
    val ctx = DialogContext(context)
    val dialog = MaterialDialog(ctx, ThemedDialogBehavior.create(ctx))
    dialog
        .title(R.string.cid_block_number_dialog_title)
        .message(R.string.cid_block_number_dialog_body)
    DialogColorHelper.setTitleColor(dialog, R.color.cid_theme_text)
    DialogColorHelper.applyThemeDefaults(dialog)
    DialogColorHelper.setContentColor(dialog, R.color.cid_theme_text)
    dialog.cornerRadius(4f)
    // The positive button, labelled unblock, and any cancel both run onCanceled. Only the negative
    // block-anyway button runs onConfirmed, so closing the dialog with back or an outside touch
    // never runs onConfirmed.
    dialog
        .positiveButton(R.string.cid_unblock, click = DialogActionLambda(onCanceled))
        .negativeButton(R.string.cid_block_anyway, click = DialogActionLambda(onConfirmed))
        .onCancel(DialogButtonLambda(onCanceled))

    DialogColorHelper.setButtonColor(
        dialog,
        WhichButton.NEGATIVE,
        R.color.cid_theme_blue_gray
    )
    DialogColorHelper.setButtonColor(dialog, WhichButton.POSITIVE, R.color.cid_theme_text)
    // Applied last, after all the styling; needsOverlayFlag decides whether the dialog window gets
    // the overlay flag.
    addApplicationOverlayFlagIfNeed(dialog, needsOverlayFlag)

    return dialog
}
