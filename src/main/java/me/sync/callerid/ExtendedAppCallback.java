/*
 * CallNotificationSink subtype that adds no methods.
 */
package me.sync.callerid;

public interface ExtendedAppCallback extends CallNotificationSink {

}
