package me.sync.callerid;

import org.lsposed.lsparanoid.DeobfuscatorHelper;

/**
 * String constants fixed once during class initialization, each fetched from the encoded table by
 * its long key.
 */
public final class ApiConstants {
    public static final String value1;
    public static final String value2;
    public static final String value3;
    public static final String value4;
    public static final String value5;
    public static final String value6;

    /**
     * This is the only volatile, non-final value, so it can be reassigned after loading and still
     * seen across threads.
     */
    public static volatile String cachedValue;

    // Values are decoded at class load; one decoded entry is not kept.
    static {
        String[] encodedStrings = EncodedStrings.encodedStrings;
        value1 = DeobfuscatorHelper.getString(2777673494709393515L, encodedStrings);
        DeobfuscatorHelper.getString(2777672605651163243L, encodedStrings);
        value2 = DeobfuscatorHelper.getString(2777672764564953195L, encodedStrings);
        value3 = DeobfuscatorHelper.getString(2777672863349201003L, encodedStrings);
        value4 = DeobfuscatorHelper.getString(2777672992198219883L, encodedStrings);
        value5 = DeobfuscatorHelper.getString(2777671372995549291L, encodedStrings);
        value6 = DeobfuscatorHelper.getString(2777671476074764395L, encodedStrings);
        cachedValue = DeobfuscatorHelper.getString(2777670432397711467L, encodedStrings);
    }
}
