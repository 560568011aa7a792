/*
 * Appends three strings in order to the given builder and returns that same builder for chaining.
 */
package me.sync.callerid;

public final class StringBuilderConcat {
    public static StringBuilder appendThree(StringBuilder stringBuilder, String str, String str2, String str3) {
        stringBuilder.append(str);
        stringBuilder.append(str2);
        stringBuilder.append(str3);
        return stringBuilder;
    }
}
