/*
 * Contract with separate reset and clear operations.
 */
package me.sync.callerid;

public interface Resettable {

    void reset();

    void clear();
}
