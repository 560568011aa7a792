/*
 * Receives a notification listener's connect and disconnect events and its posted and removed
 * status-bar notifications, reports whether it is active, and takes a CallListener to notify.
 */
package me.sync.callerid;

import android.service.notification.StatusBarNotification;

import me.sync.callerid.sdk.CidNotificationListenerService;
import me.sync.callerid.sdk.IServiceLifecycle;

public interface NotificationHandler extends IServiceLifecycle {
    void onListenerConnected(CidNotificationListenerService cidNotificationListenerService);

    void onListenerDisconnected();

    void setCallListener(CallListener callback);

    void handleNotificationPosted(StatusBarNotification statusBarNotification);

    boolean isActive();

    void handleNotificationRemoved(StatusBarNotification statusBarNotification);
}
