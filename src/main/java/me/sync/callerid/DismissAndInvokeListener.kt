/*
 * A click handler that closes the given dialog first and then runs the action, ignoring the
 * clicked view.
 */
package me.sync.callerid

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

class DismissAndInvokeListener(
    private val dialog: MaterialDialog,
    private val onAction: () -> Unit,
) : (View) -> Unit {

    override fun invoke(@Suppress("UNUSED_PARAMETER") view: View) {
        dialog.dismiss()
        onAction()
    }
}
