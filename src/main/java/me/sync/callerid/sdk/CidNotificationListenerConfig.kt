/*
 * Notification listener options: an optional service class and two flags, both defaulting to true.
 */
package me.sync.callerid.sdk

data class CidNotificationListenerConfig(
    val listerServiceClass: Class<out CidNotificationListenerService>? = null,
    val useNotificationLister: Boolean = true,
    val isNotificationAccessRequired: Boolean = true,
)
