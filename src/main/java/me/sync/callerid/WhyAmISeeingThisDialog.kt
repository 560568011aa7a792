/*
 * Builds, but does not show, a themed MaterialDialog with a title, a message naming the SDK
 * application, a "got it" positive button with no handler and a "learn more" negative button that
 * calls the given callback. Title, content and button colors are set after the text and buttons
 * exist, so they apply to views already in the dialog. The caller must show the returned dialog.
 */
package me.sync.callerid

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.sdkcallerid.R

internal object WhyAmISeeingThisDialog {

  @JvmStatic
  fun createWhyAmISeeingThisDialog(
    context: Context,
    onLearnMore: () -> Unit
  ): MaterialDialog {
    val themedContext = ThemedContextWrapper(context)
    val dialog = MaterialDialog(themedContext, ThemedDialogBehavior.create(themedContext))

    // The message is formatted from the original context, not from the themed wrapper, and gets
    // the application name as its format argument.
    val message = context.getString(
        R.string.cid_dialog_why_am_i_seeing_this_dialog_body,
        context.getSdkApplicationName()
    )

    dialog.title(R.string.cid_why_am_i_seeing_this)
    dialog.message(text = message)
    DialogColorHelper.setContentColor(dialog, R.color.cid_theme_text)
    DialogColorHelper.setTitleColor(dialog, R.color.cid_theme_text)
    dialog.cornerRadius(4f)

    dialog.positiveButton(R.string.cid_got_it)
    // onLearnMore runs only on a click of the negative button, never on the positive button.
    dialog.negativeButton(R.string.cid_learn_more) { onLearnMore.invoke() }

    DialogColorHelper.setButtonColor(dialog, WhichButton.NEGATIVE, R.color.cid_theme_blue_gray)
    DialogColorHelper.setButtonColor(dialog, WhichButton.POSITIVE, R.color.cid_theme_text)

    dialog.addApplicationOverlayFlagIfNeed(false)

    return dialog
  }
}
