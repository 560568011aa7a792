/*
 * Two call directions: incoming and outgoing.
 */
package me.sync.callerid;

public enum CallDirection {
    Incoming,
    Outgoing;
}
