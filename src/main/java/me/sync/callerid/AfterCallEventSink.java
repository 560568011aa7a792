/*
 * Receiver for after-call events, with one call per event.
 */
package me.sync.callerid;

public interface AfterCallEventSink {
    void onAfterCallEvent(AfterCallEvent event);
}
