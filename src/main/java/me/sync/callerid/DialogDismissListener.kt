/*
 * A view click handler that first dismisses the given dialog and then runs the supplied action.
 */
package me.sync.callerid

import android.view.View

import com.afollestad.materialdialogs.MaterialDialog

internal class DialogDismissListener(
    private val dialog: MaterialDialog,
    private val action: () -> Unit
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        dialog.dismiss()
        action()
    }
}
