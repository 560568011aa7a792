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

    /*
     * Settings read from system properties that the host sets before the SDK builds its HTTP
     * client: the Base64 X.509 RSA public key that encrypts each request's AES key, the names of
     * the request header carrying that encrypted key, of the response header marking an encrypted
     * response body, and of the header carrying the server session token.
     */
    public static final String key = System.getProperty("me.sync.caller_id_sdk.API_PUBLIC_KEY", "");
    public static final String encryptionHeaderKey =
            System.getProperty("me.sync.caller_id_sdk.ENCRYPTION_HEADER", "X-Encryption-Key");
    public static final String decryptionHeaderKey =
            System.getProperty("me.sync.caller_id_sdk.DECRYPTION_HEADER", "X-Decryption-Key");
    public static final String headerKey = System.getProperty("me.sync.caller_id_sdk.AUTH_HEADER", "X-Auth-Token");

    /**
     * App id used when the host gives none; null unless the system property is set.
     */
    public static final String defaultAppId = System.getProperty("me.sync.caller_id_sdk.DEFAULT_APP_ID");

    /**
     * The host's server app id once known: passed to init or read from the manifest meta-data
     * me.sync.caller_id_sdk.SERVER_APP_ID by ServerAppIdProvider.
     */
    public static volatile String serverAppId;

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
