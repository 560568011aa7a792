/*
 * Null or empty text hides the view with GONE and clears its text; any other text makes the view
 * visible.
 */
package me.sync.admob

import android.view.View
import android.widget.TextView

internal fun TextView.setTextOrHide(s: String?) {
    var text = s
    if (text.isNullOrEmpty()) {
        text = null
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
    }
    setText(text)
}
