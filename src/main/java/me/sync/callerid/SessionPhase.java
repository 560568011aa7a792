/*
 * Two session phases: Start and End.
 */
package me.sync.callerid;

public enum SessionPhase {
    Start,
    End
}
