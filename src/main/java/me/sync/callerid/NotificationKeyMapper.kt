/*
 * Maps a wrapped status bar notification to its StatusBarNotification key string.
 */
package me.sync.callerid

import me.sync.callerid.calls.notificationlistener.SbnNotification

class NotificationKeyMapper() {

    suspend operator fun invoke(entry: SbnNotification):String{
        return  entry.sbn.key
    }
}
