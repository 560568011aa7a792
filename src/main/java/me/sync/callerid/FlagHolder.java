/*
 * Holds independent enabled and visible flags, each with a getter and setter.
 */
package me.sync.callerid;

public interface FlagHolder {
    boolean isEnabled();

    boolean isVisible();

    void setEnabled(boolean enabled);

    void setVisible(boolean visible);
}
