/*
 * Supplies one integer count to whoever asks for it.
 */
package me.sync.callerid;

public interface CountProvider {
    int getCount();
}
