/*
 * Receives a step number when a step changes or fails.
 */
package me.sync.callerid;

public interface ProgressListener {

    public void onStepChanged(int step);

    public void onStepFailed(int step);
}
