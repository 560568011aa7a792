/*
 * Called once per change of call state; subscriptionId tells which SIM's call changed.
 */
package me.sync.callerid;

import me.sync.callerid.calls.notificationlistener.SbnPerson;

/**
 * Receives the call state of one SIM subscription, with the person known for the call, if any.
 */
public interface AdDelegate {
    void onCallStateChanged(int state, int subscriptionId, String phoneNumber, SbnPerson person);
}
