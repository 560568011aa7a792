// Stand-in for the caller-ID SDK's backend (not the real one): points the SDK client at a started
// StubServer through the system properties the client reads for its backend settings.
package me.sync.stubserver

/**
 * The client reads these once, when ConfigStrings / ApiConstants (and the analytics and contacts
 * settings) load, so call [pointAt] before the SDK is built, e.g. in a test's @Before or the
 * example Application.onCreate, with the same server for the whole class loader
 * ([StubServer.shared]).
 */
object ClientSettings {
    const val BASE_URL = "me.sync.caller_id_sdk.BASE_URL"
    const val API_PUBLIC_KEY = "me.sync.caller_id_sdk.API_PUBLIC_KEY"
    const val ENCRYPTION_HEADER = "me.sync.caller_id_sdk.ENCRYPTION_HEADER"
    const val DECRYPTION_HEADER = "me.sync.caller_id_sdk.DECRYPTION_HEADER"
    const val AUTH_HEADER = "me.sync.caller_id_sdk.AUTH_HEADER"
    const val DEFAULT_APP_ID = "me.sync.caller_id_sdk.DEFAULT_APP_ID"
    /** Base URL of the analytics Retrofit (the client's AnalyticsConfig.baseUrl). */
    const val ANALYTICS_BASE_URL = "me.sync.caller_id_sdk.ANALYTICS_BASE_URL"
    /** Full URL the contacts upload (CallerIdApi.sendContacts) is sent to. */
    const val CONTACTS_URL = "me.sync.caller_id_sdk.CONTACTS_URL"

    /** App id sent at registration when the host gives none. */
    const val STUB_APP_ID = "stub-app"

    fun pointAt(server: StubServer): StubServer {
        System.setProperty(BASE_URL, server.baseUrl)
        System.setProperty(API_PUBLIC_KEY, server.publicKey)
        System.setProperty(ENCRYPTION_HEADER, StubServer.ENCRYPTION_HEADER)
        System.setProperty(DECRYPTION_HEADER, StubServer.DECRYPTION_HEADER)
        System.setProperty(AUTH_HEADER, StubServer.AUTH_HEADER)
        System.setProperty(DEFAULT_APP_ID, STUB_APP_ID)
        System.setProperty(ANALYTICS_BASE_URL, server.analyticsBaseUrl)
        System.setProperty(CONTACTS_URL, server.contactsUrl)
        return server
    }
}
