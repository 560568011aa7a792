/*
 * Appends a boolean and a character, then returns the builder's full text.
 */
package me.sync.callerid;

public final class StringBuilderUtils {

    public static String appendToString(StringBuilder sb, boolean val, char chr) {
        return sb.append(val).append(chr).toString();
    }
}
