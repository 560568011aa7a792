/*
 * Adds value to hash and multiplies by prime: (3 + 7) * 31 = 310, wrapping on int overflow.
 */
package me.sync.callerid;

public final class HashUtils {
    public static int combineHash(int value, int hash, int prime) {
        return (Integer.hashCode(value) + hash) * prime;
    }
}
