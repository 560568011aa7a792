/*
 * Forwards the active notification request to whatever provider is held in
 * NotificationListenerDelegate.activeService.
 */
package me.sync.callerid;

import android.service.notification.StatusBarNotification;

import java.util.List;

import kotlin.collections.CollectionsKt;

import me.sync.callerid.sdk.ICidActiveNotificationProvider;

public final class ActiveNotificationProvider implements ICidActiveNotificationProvider {
    @Override
    public final List<StatusBarNotification> getActiveNotificationsList() {
        ICidActiveNotificationProvider provider = NotificationListenerDelegate.activeService;
        List<StatusBarNotification> notifications = provider != null ? provider.getActiveNotificationsList() : null;
        // Returns an empty list, never null, when no provider is set or when the provider returns
        // null.
        return notifications != null ? notifications : CollectionsKt.emptyList();
    }
}
