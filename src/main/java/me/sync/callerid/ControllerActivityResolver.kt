/*
 * Returns the FragmentActivity behind a ConsentController's view, which may be a Fragment or the
 * activity itself. If it is neither, checkNotNull throws IllegalStateException.
 */
package me.sync.callerid

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun ConsentController.getHostActivity(): FragmentActivity {
    val hostFragment = (view as? Fragment)
    val hostActivity = hostFragment?.requireActivity()
        ?: (view as? FragmentActivity)

    return checkNotNull(hostActivity) {
        "Controller ${this} not attached to an activity."
    }
}
