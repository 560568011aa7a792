/*
 * Enum with the single constant Callback.
 */
package me.sync.callerid;

public enum CallbackType {
    Callback,
}
