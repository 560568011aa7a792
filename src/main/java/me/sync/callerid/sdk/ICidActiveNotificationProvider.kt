/*
 * Has a single query; each call returns the active notifications as a List of
 * StatusBarNotification.
 */
package me.sync.callerid.sdk

import android.service.notification.StatusBarNotification

/**
 * The notifications currently shown on the device, as the connected notification listener sees
 * them.
 */
interface ICidActiveNotificationProvider {
    fun getActiveNotificationsList(): List<StatusBarNotification>
}
