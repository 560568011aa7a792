/*
 * Exception kept as one shared static instance, so its stack trace records class initialization.
 */
package me.sync.callerid;

public final class SilentException extends Exception {

    public static final SilentException instance = new SilentException();
}
