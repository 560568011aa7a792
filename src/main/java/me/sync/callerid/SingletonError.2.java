package me.sync.callerid;

/**
 * One shared instance. readResolve makes deserialization return that same object.
 */
public final class SingletonError extends Error {

    public static final SingletonError instance = new SingletonError();

    private Object readResolve() {
        return instance;
    }
}
