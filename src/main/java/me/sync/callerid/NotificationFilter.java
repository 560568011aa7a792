/*
 * Checks whether a status bar notification is a call notification and builds a notification action
 * for it.
 */
package me.sync.callerid;

import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

public interface NotificationFilter {
    public boolean isCallNotification(StatusBarNotification sbn, CallAction call);

    public NotificationCompat.Action buildAction(StatusBarNotification sbn, CallAction call);
}
