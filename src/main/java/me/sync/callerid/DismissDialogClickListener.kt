/*
 * Click handler that dismisses the given dialog first, then runs the supplied callback.
 */
package me.sync.callerid

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

class DismissDialogClickListener(
        private val dialog: MaterialDialog,
        private val onClick: () -> Unit
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.dismiss()
        onClick.invoke()
    }
}
