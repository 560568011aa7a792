/*
 * Contract for adding and removing ReceiverCall callbacks and for start and stop call events. Both
 * events take the number, call type, previous spam flag, current state, intent and power manager
 * state, and shutdown is a separate step.
 */
package me.sync.callerid;

import android.content.Intent;

public interface CallActionDispatcher {
    void addCallback(ReceiverCall callback);

    void removeCallback(ReceiverCall callback);

    void shutdown();

    void startCall(String number, String callType, boolean prevSpam,
                   BaseCallStateReceiver.CurrentState request, Intent intent,
                   PowerManagerState powerManagerState);

    void stopCall(String number, String callType, boolean prevSpam,
                  BaseCallStateReceiver.CurrentState request, Intent intent,
                  PowerManagerState powerManagerState);
}
