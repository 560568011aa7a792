/*
 * Wraps each posted StatusBarNotification in a KeyedItem and publishes it to the delegate's
 * postedEvents.
 */
package me.sync.callerid

import android.service.notification.StatusBarNotification

class NotificationPublisher(private val delegate:NotificationListenerDelegate) {

    suspend operator fun invoke(notification: StatusBarNotification){
        delegate.postedEvents.publish(KeyedItem(notification))
    }
}
