/*
 * Call states: unknown, idle, ringing, and off-hook.
 */
package me.sync.callerid;

public enum CallState2 {
    UNKNOWN,
    IDLE,
    RINGING,
    OFFHOOK
}
