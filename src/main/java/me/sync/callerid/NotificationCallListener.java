/*
 * Callbacks for call progress seen through notifications: started, updated and finished. Each
 * carries the call state, the person and a reclassify flag, and finished also says whether the
 * call was missed.
 */
package me.sync.callerid;

import me.sync.callerid.calls.notificationlistener.SbnPerson;

public interface NotificationCallListener {
    void onCallStarted(String callState, SbnPerson person, boolean isReclassify);

    void onCallUpdated(String callState, SbnPerson person, boolean isReclassify);

    void onCallFinished(
            String callState,
            SbnPerson person,
            boolean isReclassify,
            boolean isMissed
    );
}
