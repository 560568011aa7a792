package me.sync.callerid;

/**
 * Marker interface.
 */
public interface TagMarker {
}
