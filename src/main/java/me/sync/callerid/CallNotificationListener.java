/*
 * Call notification callbacks. Start, update and finish each get the number, the notification
 * person and the direction, and finish also gets a missed flag. Each callback returns a boolean.
 */
package me.sync.callerid;

import me.sync.callerid.calls.notificationlistener.SbnPerson;

public interface CallNotificationListener {
    boolean onCallFinished(String phone, SbnPerson person, boolean incoming, boolean missed);

    boolean onNotificationCall(String phone, SbnPerson person, boolean incoming);

    boolean onNotificationCallUpdated(String phone, SbnPerson person, boolean incoming);

    boolean getHandleCallFinished();
}
