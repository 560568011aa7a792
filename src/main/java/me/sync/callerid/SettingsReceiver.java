/*
 * Call screen callbacks and events, plus registering a Google auth request.
 */
package me.sync.callerid;

public interface SettingsReceiver extends CallScreenCallbacks, CallScreenEvents {
    void registerListener(GoogleAuth.AuthRequest authRequest);
}
