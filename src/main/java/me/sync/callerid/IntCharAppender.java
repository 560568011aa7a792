/*
 * Appends an int and a char, returning the builder's full text.
 */
package me.sync.callerid;

public final class IntCharAppender {
    public static String appendIntChar(StringBuilder stringBuilder, int i, char c) {
        return stringBuilder.append(i).append(c).toString();
    }
}
