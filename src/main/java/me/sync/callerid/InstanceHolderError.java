/*
 * Singleton Error whose readResolve returns INSTANCE, so deserializing it yields that same object.
 */
package me.sync.callerid;

public final class InstanceHolderError extends Error {
    public static final InstanceHolderError INSTANCE = new InstanceHolderError();

    private final Object readResolve() {
        return INSTANCE;
    }
}
