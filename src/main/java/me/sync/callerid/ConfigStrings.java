/*
 * Computes a set of string constants, a random number and the backend base URL once, when the
 * class first loads; the values then stay fixed for the life of the process.
 */
package me.sync.callerid;

import kotlin.random.Random;

import org.lsposed.lsparanoid.DeobfuscatorHelper;

public final class ConfigStrings {
    public static final String configValue1;
    public static final String configValue2;
    public static final String configValue3;
    public static final String configValue4;
    public static final String configValue5;
    public static final String configValue6;
    public static final String configValue7;
    public static final String configValue8;
    public static final String configValue9;
    public static final String configValue10;
    /**
     * Drawn once at class load; see the static block for its range.
     */
    public static final int randomSuffix;

    /**
     * Base URL of the caller-ID backend (ending in "/"), from the system property
     * me.sync.caller_id_sdk.BASE_URL that the host sets before the SDK is built.
     */
    public static final String baseUrl = System.getProperty("me.sync.caller_id_sdk.BASE_URL", "http://localhost/");

    static {
        // Each configValue field is looked up by its own fixed long key in the shared
        // EncodedStrings table through the helper's getString.
        String[] strArr = EncodedStrings.encodedStrings;
        configValue1 = DeobfuscatorHelper.getString(2777673718047692907L, strArr);
        configValue2 = DeobfuscatorHelper.getString(2777673791062136939L, strArr);
        configValue3 = DeobfuscatorHelper.getString(2777673881256450155L, strArr);
        configValue4 = DeobfuscatorHelper.getString(2777674027285338219L, strArr);
        configValue5 = DeobfuscatorHelper.getString(2777674078824945771L, strArr);
        DeobfuscatorHelper.getString(2777674177609193579L, strArr);
        // nextInt(100000) yields 0 to 99999, so adding 1 gives a value from 1 to 100000 that is
        // chosen anew on each process start.
        randomSuffix = Random.Default.nextInt(100000) + 1;
        configValue6 = DeobfuscatorHelper.getString(2777673155406977131L, strArr);
        configValue7 = DeobfuscatorHelper.getString(2777673237011355755L, strArr);
        configValue8 = DeobfuscatorHelper.getString(2777673241306323051L, strArr);
        configValue9 = DeobfuscatorHelper.getString(2777673318615734379L, strArr);
        configValue10 = DeobfuscatorHelper.getString(2777673400220113003L, strArr);
    }
}
