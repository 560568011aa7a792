/*
 * Combines notification call listening with clearing, adding no members of its own.
 */
package me.sync.callerid;

public interface CallerIdScreenContract extends NotificationCallListener, Clearable {
}
