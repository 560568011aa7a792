/*
 * Mutable retry settings: timeout seconds starts as null, and the retry count starts at five.
 */
package me.sync.callerid;

public final class RetryConfig {
    public Integer timeoutSeconds;
    public Integer retryCount = 5;
}
