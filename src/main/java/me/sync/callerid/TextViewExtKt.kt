/*
 * Pass View.INVISIBLE to keep the hidden view's space in the layout.
 */
package me.sync.callerid

import android.view.View
import android.widget.TextView

/**
 * Hides the view (with [hiddenVisibility]) when [text] is null or empty, and shows it otherwise.
 */
fun TextView.hideIfEmpty(text: CharSequence?, hiddenVisibility: Int = View.GONE) {
    // Whitespace-only text is not empty, so it still shows the view.
    visibility = if (text.isNullOrEmpty()) hiddenVisibility else View.VISIBLE
}
