/*
 * Adapts a MaterialDialog text-input listener to TextInputCallback, passing the entered text on as
 * a String. When no callback is given, input is ignored.
 */
package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

class DialogTextCallback(
  private val textCallback: TextInputCallback?
) : ((MaterialDialog, CharSequence) -> Unit) {
  override fun invoke(dialog: MaterialDialog, text: CharSequence) {
    textCallback?.onText(text.toString())
  }
}
