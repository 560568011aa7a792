package me.sync.callerid

import android.view.View

/**
 * Styles each page of the setup screen [root] through [styler].
 */
internal class PageLayoutInitializer(
    private val root: View,
    private val styler: SetupViewStyler,
) : PageListener {
    override fun onPage(page: View) {
        styler.updateLayout(page)
    }
}
