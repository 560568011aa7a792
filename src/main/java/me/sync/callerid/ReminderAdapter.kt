/*
 * Lists reminder titles in a MaterialDialog, building on DialogItemAdapter for layout and click
 * handling. Each row is bound by position: the click target comes from items[index] and the title
 * from messages[index], so both lists must share order and length. Clicks pass through a debounced
 * listener that runs ClickDismissAction with this adapter and the row's item.
 */
package me.sync.callerid

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import me.sync.sdkcallerid.R

internal class ReminderAdapter(
    dialog: MaterialDialog,
    val messages: List<ReminderData>,
    onClicked: ReminderActionWrapper,
) : DialogItemAdapter<ReminderData, ReminderAdapter.ReminderViewHolder>(
    dialog,
    messages,
    onClicked
) {
    override fun getLayoutId() = R.layout.cid_item_view_reminder

    override fun createViewHolder(view: View) = ReminderViewHolder(view)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        holder as ReminderViewHolder
        val menuItem = items[index]
        holder.view.setDebounceClickListener(ClickDismissAction(this, menuItem))

        holder.titleText.text = messages[index].title
    }

    val hasStableIds: Boolean = true

    override fun canAutoDismiss() = hasStableIds

    class ReminderViewHolder(val view: View) : DialogItemAdapter.ItemViewHolder(view) {

        val titleText: TextView by unsafeLazy {
            view.findViewById(R.id.cid_reminder_title)
        }
    }
}
