/*
 * Appends a string and a char, returning the builder's full text.
 */
package me.sync.callerid;

public final class StringCharAppender {
    public static String appendStringChar(StringBuilder stringBuilder, String str, char c) {
        return stringBuilder.append(str).append(c).toString();
    }
}
