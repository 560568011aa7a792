/*
 * Lifecycle contract: readiness check, start, running check, stop, and release.
 */
package me.sync.callerid;

public interface Controller {

    boolean isReady();

    void start();

    boolean isRunning();

    void stop();

    void release();
}
