package me.sync.callerid

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports the tap on one row of [adapter] to its click listener. The row is read at tap time
 * from the position the holder had when bound.
 */
class DebouncedClickListener(
    private val adapter: ActionsAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val position: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val action = adapter.items.getOrNull(position) ?: return
        adapter.clickListener.onActionClicked(view.context, action)
    }
}
