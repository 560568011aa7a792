/*
 * Joins two strings through a StringBuilder; a null first argument throws NullPointerException.
 */
package me.sync.callerid;

public final class StringConcat {
    public static String concatStrings(String str, String str2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(str2);
        return sb.toString();
    }
}
