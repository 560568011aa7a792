/*
 * Source of active call events: observers collect getEvents, and producers push events in through
 * onActiveCallEvent.
 */
package me.sync.callerid;

import kotlinx.coroutines.flow.Flow;

import me.sync.admob.sdk.ActiveCallEvent;

public interface ActiveCallEventSource {
    Flow<ActiveCallEvent> getEvents();
    void onActiveCallEvent(ActiveCallEvent event);
}
