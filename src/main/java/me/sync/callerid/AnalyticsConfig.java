/*
 * baseUrl is read once, when the class is first initialized, so a property set after that point
 * has no effect.
 */
package me.sync.callerid;

/**
 * Settings of the analytics server.
 */
public final class AnalyticsConfig {

    /**
     * Base URL of the analytics server (ending in "/"), from the system property
     * me.sync.caller_id_sdk.ANALYTICS_BASE_URL that the host sets before the SDK is built; without
     * it, the backend's base URL.
     */
    public static final String baseUrl =
            System.getProperty("me.sync.caller_id_sdk.ANALYTICS_BASE_URL", ConfigStrings.baseUrl);

    /**
     * Private so the class is never instantiated.
     */
    private AnalyticsConfig() {
    }
}
