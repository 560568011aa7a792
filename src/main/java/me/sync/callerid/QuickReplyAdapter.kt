/*
 * Binds each ClickEvent to a row of cid_item_view_quick_reply; the base DialogItemAdapter holds
 * the dialog, items and click handler, and this class supplies only the layout, the holder and the
 * binding.
 */
package me.sync.callerid

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import me.sync.sdkcallerid.R

/**
 * The rows of the quick-reply dialog: an icon and the reply text.
 */
internal class QuickReplyAdapter(
    dialog: MaterialDialog,
    items: List<ClickEvent>,
    onClicked: MessageDialogHandler,
) : DialogItemAdapter<ClickEvent, QuickReplyAdapter.QuickReplyViewHolder>(dialog, items, onClicked) {

    override fun getLayoutId() = R.layout.cid_item_view_quick_reply

    override fun createViewHolder(view: View) = QuickReplyViewHolder(view)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        // The cast throws for a holder of another type; createViewHolder makes only
        // QuickReplyViewHolder, so it holds for rows this adapter created.
        holder as QuickReplyViewHolder
        val item = items[index]
        // The click action gets both this adapter and the row's item, and is set again on every
        // bind, so a reused row acts for its current item.
        holder.itemView.setDebounceClickListener(ClickDismissAction(this, item))
        holder.iconView.setImageResource(item.iconRes)
        holder.messageText.text = item.text
    }

    class QuickReplyViewHolder(view: View) : DialogItemAdapter.ItemViewHolder(view) {
        /**
         * Each view is found once, on first access, and then reused on every rebind of this
         * holder.
         */
        val iconView: ImageView by unsafeLazy { view.findViewById(R.id.cid_quick_reply_icon) }
        val messageText: TextView by unsafeLazy { view.findViewById(R.id.cid_quick_reply_message) }
    }
}
