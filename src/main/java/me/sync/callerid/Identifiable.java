/*
 * Object that exposes an identifier of any type.
 */
package me.sync.callerid;

public interface Identifiable {

    Object getId();
}
