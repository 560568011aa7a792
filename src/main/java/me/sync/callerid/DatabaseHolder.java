/*
 * Reports database readiness, migration and integrity, and hands out the SpammersDatabase
 * accessor.
 */
package me.sync.callerid;

public interface DatabaseHolder {
    boolean isReady();

    boolean isMigrating();

    boolean isDatabaseIntegrityOk();

    SpammersDatabase getDatabaseDao();
}
