/*
 * Orders permission names by descending priority: READ_PHONE_STATE first, then READ_CONTACTS, then
 * POST_NOTIFICATIONS on API 33 and above, with every other permission ranked 0.
 */
package me.sync.callerid

import android.Manifest
import android.os.Build
import kotlin.comparisons.compareValues

class PermissionPriorityComparator : Comparator<String> {
    override fun compare(o1: String, o2: String): Int {
        // Priority1 comes from o2, which reverses the order so higher ranks sort first:
        // o1=READ_PHONE_STATE (3) and o2=READ_CONTACTS (2) give compareValues(2, 3) < 0.
        val priority1 = when (o2) {
            Manifest.permission.READ_PHONE_STATE -> 3
            Manifest.permission.READ_CONTACTS -> 2
            Manifest.permission.POST_NOTIFICATIONS -> {
                // Below API 33, POST_NOTIFICATIONS ties with unknown permissions at 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    1
                } else {
                    0
                }
            }
            else -> 0 // По умолчанию
        }
        val priority2 = when (o1) {
            Manifest.permission.READ_PHONE_STATE -> 3
            Manifest.permission.READ_CONTACTS -> 2
            Manifest.permission.POST_NOTIFICATIONS -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    1
                } else {
                    0
                }
            }
            else -> 0 // По умолчанию
        }
        return compareValues(priority1, priority2)
    }
}
