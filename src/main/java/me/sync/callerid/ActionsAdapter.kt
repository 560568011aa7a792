/*
 * Shows after-call actions as a RecyclerView of TextViews, each with a label and an optional left
 * icon, and adds or removes the WhatsApp and Telegram entries on request. updateActions builds a
 * changed copy of the items, diffs it against the current items with DiffUtil, replaces the
 * contents in place and then sends only the changes to the adapter. Each bind attaches a debounced
 * click listener that carries the adapter, the holder and the bound position.
 */
package me.sync.callerid

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import me.sync.callerid.calls.common.getInflater
import me.sync.sdkcallerid.R

class ActionsAdapter(
    actions: List<AfterCallAction>,
    clickListener: AfterCallActionClickListener
) : ActionAdapter<RecyclerView.ViewHolder, AfterCallAction>(actions) {

    val clickListener: ActionClickListener = clickListener

    private val layoutResId = R.layout.cid_item_action

    fun updateActions(showWhatsApp: Boolean, showTelegram: Boolean) {
        val newList = items.toMutableList()

        // An entry is appended at the end only when it is requested and missing, and removed only
        // when it is not requested and present. For items holding neither entry, (true, true)
        // gives the old items followed by WHATSAPP and then TELEGRAM.
        if (showWhatsApp && !newList.contains(AfterCallAction.WHATSAPP)) {
            newList.add(AfterCallAction.WHATSAPP)
        } else if (!showWhatsApp && newList.contains(AfterCallAction.WHATSAPP)) {
            newList.remove(AfterCallAction.WHATSAPP)
        }

        if (showTelegram && !newList.contains(AfterCallAction.TELEGRAM)) {
            newList.add(AfterCallAction.TELEGRAM)
        } else if (!showTelegram && newList.contains(AfterCallAction.TELEGRAM)) {
            newList.remove(AfterCallAction.TELEGRAM)
        }

        // The diff must be computed while items still holds the old list, because DiffUtil reads
        // both the old list and newList.
        val diffCallback = ActionDiffCallback(items, newList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        items.clear()
        items.addAll(newList)
        // Updates are dispatched after items holds the new list, so positions rebound by the
        // adapter read the new entries.
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.context.getInflater().inflate(layoutResId, parent, false)
        return ActionViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ActionViewHolder
        val textView = vh.itemView as TextView
        textView.setText(items[position].textRes)

        val drawable = items[position].iconRes
            ?.let { ResourcesCompat.getDrawable(textView.context.resources, it, null) }

        // A null drawable clears any icon left on a recycled view from an earlier binding.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

        textView.setDebounceClickListener(DebouncedClickListener(this, vh, position))
    }

    class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
