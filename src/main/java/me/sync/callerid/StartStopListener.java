/*
 * Callbacks for start and stop events.
 */
package me.sync.callerid;

public interface StartStopListener {

    void onStart();

    void onStop();

}
