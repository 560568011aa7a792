/*
 * Immutable holder that keeps one ActiveCallEventSource in a public final field.
 */
package me.sync.callerid;

public final class ActiveCallEventHolder {
    public final ActiveCallEventSource eventSource;

    public ActiveCallEventHolder(ActiveCallEventSource eventSource) {
        this.eventSource = eventSource;
    }
}
