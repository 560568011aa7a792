/*
 * Registration contract that accepts ReminderData listeners.
 */
package me.sync.callerid;

public interface ListenerRegistry {
    void addListener(ReminderData callback);
}
