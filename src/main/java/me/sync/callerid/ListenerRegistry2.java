/*
 * Registry that adds and removes ChangeListener observers.
 */
package me.sync.callerid;

public interface ListenerRegistry2 {

    void addObserver(ChangeListener changeListener);

    void removeObserver(ChangeListener changeListener);
}
