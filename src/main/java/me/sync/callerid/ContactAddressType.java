/*
 * Address kinds for a contact: home, work or other.
 */
package me.sync.callerid;

public enum ContactAddressType {
    HOME,
    WORK,
    OTHER
}
