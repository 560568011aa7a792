/*
 * Adds no members, so a CallNotifier offers just CallNotificationSink's four operations.
 */
package me.sync.callerid;

public interface CallNotifier extends CallNotificationSink {
}
