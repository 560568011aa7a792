/*
 * Phone number kinds, each with a fixed integer code from 1 to 3.
 */
package me.sync.callerid;

public enum PhoneNumberType {
    HOME(1),
    WORK(2),
    OTHER(3);

    public final int code;

    PhoneNumberType(int code) {
        this.code = code;
    }
}
