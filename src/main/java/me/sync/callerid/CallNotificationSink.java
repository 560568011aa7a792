/*
 * Posts, queries, dismisses and resets a call notification carrying a string, an SbnPerson and two
 * flags.
 */
package me.sync.callerid;

import me.sync.callerid.calls.notificationlistener.SbnPerson;

public interface CallNotificationSink {
    void dismiss();

    boolean isShowing();

    void postNotification(String str, SbnPerson sbnPerson, boolean primaryFlag, boolean secondaryFlag);

    void reset();
}
