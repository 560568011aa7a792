/*
 * Click handler for a MaterialDialog's container view: it logs the dialog's cancelable flag and
 * cancels the dialog only when that flag is set.
 */
package me.sync.callerid

import android.view.View

import com.afollestad.materialdialogs.MaterialDialog

import me.sync.callerid.calls.debug.Debug

internal class DialogContainerClickListener(private val dialog: MaterialDialog) :
  (View) -> Unit {
  override fun invoke(view: View) {
    Debug.Log.v("Dialog", "flContainer click cancelable ${dialog.cancelable}")
    if (dialog.cancelable) {
      dialog.cancel()
    }
  }
}
