package me.sync.callerid;

import android.service.notification.StatusBarNotification;

import me.sync.callerid.sdk.CidNotificationListenerService;
import me.sync.callerid.sdk.CidNotificationListenerService$onCreate$1;
import me.sync.callerid.sdk.IServiceLifecycle;

/**
 * Handles status bar notifications for CidNotificationListenerService and also follows the service
 * lifecycle through IServiceLifecycle.
 */
public interface NotificationHandler extends IServiceLifecycle {
    void attachService(CidNotificationListenerService cidNotificationListenerService);

    void clearNotifications();

    void handleCreate(CidNotificationListenerService$onCreate$1 callback);

    void handleNotification(StatusBarNotification statusBarNotification);

    boolean isActive();

    void removeNotification(StatusBarNotification statusBarNotification);
}
