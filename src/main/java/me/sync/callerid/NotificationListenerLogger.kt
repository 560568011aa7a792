/*
 * Logs each notification it receives at verbose level under the listener delegate's tag; it never
 * actually suspends.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.notificationlistener.SbnNotification

public class NotificationListenerLogger: suspend (SbnNotification) -> Unit {

    override suspend fun invoke(value: SbnNotification): Unit {

        Debug.Log.v("NotificationListenerServiceDelegate", "Found: " + value)

    }

}
