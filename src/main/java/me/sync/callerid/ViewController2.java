/*
 * Sets a view's visibility and can show it.
 */
package me.sync.callerid;

public interface ViewController2 {

    void setVisible(boolean visible);

    void show();
}
