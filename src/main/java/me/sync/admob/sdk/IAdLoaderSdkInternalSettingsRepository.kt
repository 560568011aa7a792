/*
 * Supplies the ads' remote config and whether ads may be displayed.
 */
package me.sync.admob.sdk

interface IAdLoaderSdkInternalSettingsRepository {
    val adsRemoteConfig: IAdsRemoteConfig

    fun shouldDisplayAds(): Boolean
}
