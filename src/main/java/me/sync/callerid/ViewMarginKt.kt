/*
 * For example, updateMargin(top = 8) sets only the top margin and keeps the other three.
 */
package me.sync.callerid

import android.view.View
import android.view.ViewGroup

/**
 * Changes the given margins of a view laid out with margin params; null keeps a margin.
 */
fun View.updateMargin(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    // Does nothing when the view has no layout params or the params carry no margins.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(
        left ?: params.leftMargin,
        top ?: params.topMargin,
        right ?: params.rightMargin,
        bottom ?: params.bottomMargin,
    )
    // Assigning layoutParams again requests a new layout, so the changed margins take effect.
    layoutParams = params
}
