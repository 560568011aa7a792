/*
 * Enumerates the six kinds of caller category the SDK distinguishes.
 */
package me.sync.callerid;

public enum CallerCategory {
    PrivateNumber,
    Blocklist,
    ForeignNumber,
    NotInAddressBook,
    TopSpammer,
    External,
}
