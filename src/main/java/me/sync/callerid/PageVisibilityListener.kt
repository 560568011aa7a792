/*
 * Sets a page VISIBLE when it is its flipper's current child and GONE otherwise, finding the
 * flipper through the page's parent rather than through root.
 */
package me.sync.callerid

import android.view.View
import android.widget.ViewAnimator
import me.sync.callerid.calls.common.changeVisibility

/**
 * Shows a page of the setup screen [root] only while its flipper displays it, as the flipper itself
 * does when it switches, so the pages never paint over one another.
 */
internal class PageVisibilityListener(private val root: View) : PageListener {
    override fun onPage(page: View) {
        // A page whose parent is not a ViewAnimator, or that has no parent, is left as it is.
        val flipper = page.parent as? ViewAnimator ?: return
        page.changeVisibility(if (flipper.currentView === page) View.VISIBLE else View.GONE)
    }
}
