/*
 * Called once per tap, with the row and a context to act in.
 */
package me.sync.callerid

import android.content.Context

/**
 * Receives the taps on the rows of the after-call action list.
 */
interface ActionClickListener {
    fun onActionClicked(context: Context, action: ActionItem)
}
