/*
 * Dispatches on the page's view id and leaves pages with any other id untouched; each match builds
 * a fresh view helper over the whole root and calls dispose on it at once.
 */
package me.sync.callerid

import android.view.View
import me.sync.sdkcallerid.R

/**
 * Fills the texts of the special-permission and auto-start pages of the setup screen [root].
 */
internal class PageSetupListener(private val root: View) : PageListener {
    override fun onPage(page: View) {
        when (page.id) {
            R.id.cid_special_permissions_screen -> SpecialPermissionsView(root).dispose()
            R.id.cid_autostart_permission_screen -> AutoStartPermissionView(root).dispose()
        }
    }
}
