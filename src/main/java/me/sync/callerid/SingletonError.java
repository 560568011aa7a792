/*
 * Singleton Error; readResolve keeps deserialized copies identical to INSTANCE.
 */
package me.sync.callerid;

public final class SingletonError extends Error {
    public static final SingletonError INSTANCE = new SingletonError();

    private final Object readResolve() {
        return INSTANCE;
    }
}
