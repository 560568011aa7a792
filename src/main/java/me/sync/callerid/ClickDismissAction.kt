/*
 * Click listener that passes its argument to the adapter, then dismisses the dialog only when the
 * adapter allows auto-dismiss.
 */
package me.sync.callerid

import android.view.View

internal class ClickDismissAction<T>(
    internal val holder: DialogItemAdapter<T, *>, internal val argument: T,
) : (View) -> Unit {
    override fun invoke(v: View) {
        holder.onClicked(holder.dialog, argument)
        if (holder.canAutoDismiss()) {
            holder.dialog.dismiss()
        }
    }
}
