/*
 * Feature that reports its enabled state and can be enabled or disabled.
 */
package me.sync.callerid;

public interface Switchable {

    boolean isEnabled();

    void enable();

    void disable();
}
