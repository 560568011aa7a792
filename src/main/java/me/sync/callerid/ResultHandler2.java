/*
 * Handles a SettingsReceiver result and has a release step.
 */
package me.sync.callerid;

public interface ResultHandler2 {

    void handleResult(SettingsReceiver receiver);

    void release();
}
