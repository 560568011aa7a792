/*
 * A fun interface, so a lambda can stand in for any page callback.
 */
package me.sync.callerid

import android.view.View

/**
 * Prepares one page of the setup ViewFlipper (SetupViewStyler.addPageListener).
 */
fun interface PageListener {
    fun onPage(page: View)
}
