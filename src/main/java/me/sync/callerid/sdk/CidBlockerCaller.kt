/*
 * Enumerates three blocker caller kinds; the entries carry no data.
 */
package me.sync.callerid.sdk

enum class CidBlockerCaller {
    CallScreeningService,
    CallStateManger,
    NotificationListenerService
}
