/*
 * The app id and optional debug settings handed to ad initialisation.
 */
package me.sync.admob.sdk

data class CidAdSetup(
    val appId: String,
    val debugSettings: CidAdsDebugSettings? = null,
)
