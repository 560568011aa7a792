/*
 * Call origin values: incoming, outgoing and unknown.
 */
package me.sync.callerid;

public enum CallOrigin {
    INCOMING,
    OUTGOING,
    UNKNOWN
}
