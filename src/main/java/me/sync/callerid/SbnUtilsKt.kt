/*
 * Helpers on NotificationTracker that look for a value in three places in turn: the notification
 * itself, then the tracker's stored notification for the same sbn, then the related records. Reads
 * of the stored notification and of its status are made while holding the tracker's lock.
 */
package me.sync.callerid

import me.sync.callerid.calls.notificationlistener.SbnNotification
import me.sync.callerid.calls.notificationlistener.SbnPerson

/**
 * Checks whether the notification, its tracked counterpart or any related record
 * was detected as an incoming call by the actions of its remote views.
 */
public fun NotificationTracker.isDismissed(sbn: SbnNotification): Boolean {
    return sbn.isIncomingCallByRemoteViewActions || run {
        val n = synchronized(this) {
            getNotification(sbn.sbn)
        }
        if (n != null && n.isIncomingCallByRemoteViewActions) {
            return true
        }

        val records = getRecordsFor(sbn)

        // A null record list gives false.
        records?.any { record -> record.isIncomingCallByRemoteViewActions } ?: false
    }
}

public fun NotificationTracker.isClearable(sbn: SbnNotification): Boolean {
    val status = synchronized(this) {
        this.getRecordsByStatus(sbn.sbn)?.getOrNull(0)
    }
    // Only the first status record decides. No record, or a shouldBlock that is false or null,
    // gives true.
    return status?.shouldBlock != true
}

public fun NotificationTracker.getPerson(sbn: SbnNotification): SbnPerson? {
    return sbn.sbnPerson ?: run {
        val n = synchronized(this) {
            getNotification(sbn.sbn)
        }
        if (n?.sbnPerson != null) {
            return n.sbnPerson
        }

        // Returns the first non-null person in record order, or null if no record has one.
        getRecordsFor(sbn)?.forEach { record ->
            record.sbnPerson?.let {
                return it
            }
        }

        null
    }
}
