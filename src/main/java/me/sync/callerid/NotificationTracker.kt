/*
 * Keeps per-key state about status bar notifications. It holds the latest SbnNotification, the
 * history of saves with their block flag, the notifications marked as blocked, and the key and
 * time of the last removal. saveNotification appends to the history. removeNotification drops all
 * three entries for a key and stamps lastRemoved. clear empties the maps but leaves lastRemoved.
 * Every method except log is synchronized on the instance.
 */
package me.sync.callerid

import android.service.notification.StatusBarNotification
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.notificationlistener.SbnNotification

class NotificationTracker {

    private val notificationsByKey = HashMap<String, SbnNotification>()
    private val recordsByKey = HashMap<String, ArrayList<NotificationChange>>()
    private val blockedByKey = HashMap<String, SbnNotification>()
    private var lastRemoved: LastRemovedInfo? = null

    @Synchronized
    fun getLastRemoved(): LastRemovedInfo? = lastRemoved

    @Synchronized
    fun getTimeSinceRemoval(sbn: SbnNotification): Long? {
        val last = getLastRemoved() ?: return null
        // Only a removal of this same key counts: a key removed at 1000 ms and queried at 1250 ms
        // gives 250, and any other key gives null.
        return if (sbn.sbn.key == last.key) System.currentTimeMillis() - last.timeStamp else null
    }

    @Synchronized
    fun getNotification(sbn: StatusBarNotification): SbnNotification? =
        notificationsByKey[sbn.key]

    /**
     * Returns the saved SbnNotification of each record in save order, or null if the key has no
     * history.
     */
    @Synchronized
    fun getRecords(sbn: StatusBarNotification): List<SbnNotification>? =
        recordsByKey[sbn.key]?.map { it.sbn }

    @Synchronized
    fun getRecordsByStatus(sbn: StatusBarNotification): List<NotificationChange>? =
        recordsByKey[sbn.key]

    @Synchronized
    fun getRecordsFor(sbn: SbnNotification): List<SbnNotification>? =
        getRecords(sbn.sbn)

    @Synchronized
    fun clear() {
        log("clear")
        notificationsByKey.clear()
        recordsByKey.clear()
        blockedByKey.clear()
    }

    @Synchronized
    fun saveNotification(sbn: SbnNotification, shouldBlock: Boolean) {
        val key = sbn.sbn.key
        log("saveNotification: $key")

        notificationsByKey[key] = sbn
        // The list is created on the first save, so repeated saves of one key add records instead
        // of replacing them.
        if (!recordsByKey.containsKey(key)) recordsByKey[key] = ArrayList()

        val record = NotificationChange(
            sbn = sbn,
            shouldBlock = shouldBlock,
        )
        recordsByKey[key]?.add(record)
    }

    @Synchronized
    fun removeNotification(sbn: SbnNotification) {
        val key = sbn.sbn.key
        log("removeNotification: $key")

        notificationsByKey.remove(key)
        recordsByKey.remove(key)
        blockedByKey.remove(key)

        val now = System.currentTimeMillis()
        // Stamped even when the key was never saved.
        lastRemoved = LastRemovedInfo(key, now)
    }

    @Synchronized
    fun setBlocked(sbn: SbnNotification) {
        log("setBlocked: $sbn")
        // Blocked marks are set only here and leave only through removeNotification or clear.
        blockedByKey[sbn.sbn.key] = sbn
    }

    @Synchronized
    fun isBlocked(sbn: SbnNotification): Boolean {
        val contains = blockedByKey.containsKey(sbn.sbn.key)
        log("isBlocked : ${sbn.sbn.key} - $contains")
        return contains
    }

    /**
     * The hash code tells apart log lines from different tracker instances.
     */
    fun log(msg: String) {
        Debug.Log.v("NotificationChanges", "${this.hashCode()}: $msg")
    }
}
