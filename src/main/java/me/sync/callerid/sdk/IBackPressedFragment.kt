/*
 * A setup screen implements this when it wants first say over the back button.
 */
package me.sync.callerid.sdk

/**
 * A setup screen that handles the back button itself; true means it did.
 */
interface IBackPressedFragment {
    fun onBackPressed(): Boolean
}
