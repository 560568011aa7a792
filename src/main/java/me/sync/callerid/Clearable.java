/*
 * Single-method contract for objects that can be cleared.
 */
package me.sync.callerid;

public interface Clearable {
    void clear();
}
