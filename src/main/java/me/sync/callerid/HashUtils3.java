/*
 * Mixes a string's hash into a running hash: the sum of the string hash and hash, times coef.
 */
package me.sync.callerid;

public final class HashUtils3 {

    public static int combineHash(String str, int hash, int coef) {
        return (str.hashCode() + hash) * coef;
    }
}
