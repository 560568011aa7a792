/*
 * Single-method contract exposing closeService.
 */
package me.sync.callerid;

public interface ServiceCloser {
    void closeService();
}
