/*
 * Single-method contract exposing dispose.
 */
package me.sync.callerid;

public interface Disposable {
    void dispose();
}
