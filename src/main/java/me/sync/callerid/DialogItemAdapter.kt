/*
 * Base RecyclerView adapter for items shown inside a MaterialDialog. Subclasses supply a layout id
 * and a view holder factory, the base inflates the layout, and the item count follows the fixed
 * list.
 */
package me.sync.callerid

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.actions.hasActionButtons
import me.sync.callerid.calls.common.getInflater

internal abstract class DialogItemAdapter<T, VH : DialogItemAdapter.ItemViewHolder> (
    val dialog: MaterialDialog,
    val items: List<T>,
    val onClicked: (Dialog, T) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun getLayoutId(): Int

    abstract fun createViewHolder(view: View): VH

    open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    final override fun getItemCount() = items.size

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId = getLayoutId()
        val inflater = parent.context.getInflater()
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        val view = inflater.inflate(layoutId, parent, false)
        return createViewHolder(view)
    }

    /**
     * Auto-dismiss applies only when the dialog has it enabled and has no action buttons.
     */
    open fun canAutoDismiss(): Boolean {
        return dialog.autoDismissEnabled && !dialog.hasActionButtons()
    }
}
