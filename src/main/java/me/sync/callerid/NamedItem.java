/*
 * Object with a name that can be read and written.
 */
package me.sync.callerid;

public interface NamedItem {

    String getName();

    void setName(String name);
}
