/*
 * Paired init and release hooks for a screen.
 */
package me.sync.callerid;

public interface ScreenInitializer {

    void init();

    void release();

}
