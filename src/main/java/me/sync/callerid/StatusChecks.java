package me.sync.callerid;

/**
 * Connection and readiness are reported separately.
 */
public interface StatusChecks {
    boolean isConnected();

    boolean isReady();
}
