/*
 * Base for RecyclerView adapters whose rows are action items in a mutable list, with a DiffUtil
 * callback that matches rows by id and compares their contents by equality.
 */
package me.sync.callerid

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class ActionAdapter<VH: RecyclerView.ViewHolder, Action: ActionItem>(items: List<Action>) :
    RecyclerView.Adapter<VH>() {

    /**
     * This is a copy of the constructor argument, so later changes to the caller's list do not
     * reach the adapter.
     */
    val items: MutableList<Action> = items.toMutableList()

    final override fun getItemCount() = items.size

    class ActionDiffCallback<Action : ActionItem>(val oldList: List<Action>, val newList: List<Action>) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size
        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition].id == newList[newItemPosition].id

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition] == newList[newItemPosition]

        /**
         * A null payload means a changed row is fully rebound.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? = null
    }
}
