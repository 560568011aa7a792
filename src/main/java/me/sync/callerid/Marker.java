/*
 * Empty interface that declares no methods.
 */
package me.sync.callerid;

public interface Marker {
}
