package me.sync.callerid

import android.view.View

class ClickDismissAction(
    internal val holder: DialogItemAdapter<Any, DialogItemAdapter.ItemViewHolder>, internal val argument: Any?,
) : (View) -> Unit {
    /**
     * The click callback always runs first; the dialog is dismissed only when canAutoDismiss
     * returns true.
     */
    override fun invoke(v: View) {
        @Suppress("UNCHECKED_CAST")
        holder.onClicked(holder.dialog as CbDialog<Any>, argument)
        if (holder.canAutoDismiss()) {
            holder.dialog.dismiss()
        }
    }
}
