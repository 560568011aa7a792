/*
 * An auth delegate and screen initializer that can also be refreshed.
 */
package me.sync.callerid;

public interface ViewController extends AuthDelegate, ScreenInitializer {
    void refresh();
}
