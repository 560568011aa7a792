/*
 * Holds the foreground service type that CidCallStateService exposes as its config.
 */
package me.sync.callerid.sdk

data class CidCallStateServiceConfig(
    val foregroundServiceType: Int
)
