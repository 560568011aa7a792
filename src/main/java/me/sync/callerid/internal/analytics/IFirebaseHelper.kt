/*
 * Declares the two callbacks through which the SDK passes named events with string parameters and
 * plain log messages to the host.
 */
package me.sync.callerid.internal.analytics

/**
 * The host app's hook into its own Firebase, handed in with CallerIdSdk.setFirebaseHelper. The SDK
 * forwards the events it lists for Firebase and short diagnostic messages; without a helper
 * nothing is forwarded.
 */
interface IFirebaseHelper {

    fun trackEvent(event: String, params: Map<String, String>)

    fun logMessage(message: String)
}
