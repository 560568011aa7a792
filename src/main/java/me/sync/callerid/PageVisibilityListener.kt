package me.sync.callerid

import android.view.View
import me.sync.callerid.calls.common.changeVisibility

/**
 * Makes each page of the setup screen [root] visible, so the flipper can switch to it.
 */
internal class PageVisibilityListener(private val root: View) : PageListener {
    override fun onPage(page: View) {
        page.changeVisibility(View.VISIBLE)
    }
}
