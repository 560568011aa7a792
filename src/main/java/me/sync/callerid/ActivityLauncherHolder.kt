/*
 * Open holder for an optional progress dialog fragment that callers can set and clear.
 */
package me.sync.callerid

import androidx.fragment.app.FragmentActivity

open class ActivityLauncherHolder(activity: FragmentActivity) {
    var launcher: ProgressDialogFragment? = null
}
