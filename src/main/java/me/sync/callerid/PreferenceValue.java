/*
 * get and set are the whole contract; nothing here says when a write is stored.
 */
package me.sync.callerid;

/**
 * One stored value that can be read and written. A Java interface, so implementations may return
 * a nullable type parameter from get.
 */
public interface PreferenceValue<T> {
    T get();

    void set(T value);
}
