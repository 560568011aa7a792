/*
 * Restyles the whole setup screen on every page callback: the page argument is ignored, so each
 * prepared page triggers a full layout pass over root.
 */
package me.sync.callerid

import android.view.View

/**
 * Styles the setup screen [root] through [styler] once per page: updateLayout looks up the
 * draw-on-top views from the root, which no single page other than that one holds.
 */
internal class PageLayoutInitializer(
    private val root: View,
    private val styler: SetupViewStyler,
) : PageListener {
    override fun onPage(page: View) {
        styler.updateLayout(root)
    }
}
