/*
 * Clears state or, as a Kotlin suspend call, processes a number, notification person, call log
 * type and a long value.
 */
package me.sync.callerid;

import kotlin.coroutines.Continuation;

import me.sync.callerid.calls.notificationlistener.SbnPerson;

public interface AfterCallController2 {
    void clear();

    Object process(String str, SbnPerson sbnPerson, CallLogType callLogType, long j, Continuation continuation);
}
