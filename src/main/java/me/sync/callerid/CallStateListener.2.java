package me.sync.callerid;

import me.sync.callerid.calls.notificationlistener.SbnPerson;

/**
 * Receives each call state change, with both the previous and the new state.
 */
public interface CallStateListener {
    void onCallStateChanged(int before, int current, String phoneNumber, SbnPerson person);
}
