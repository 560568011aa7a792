/*
 * Holds a key string, with init and clear calls around reading it.
 */
package me.sync.callerid;

public interface CidEncryption {
    void clear();

    void init();

    String getKey();
}
