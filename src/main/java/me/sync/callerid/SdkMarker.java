/*
 * Empty interface with no members, usable only as a type tag.
 */
package me.sync.callerid;

public interface SdkMarker {
}
