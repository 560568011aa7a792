/*
 * Supplies the ad unit as a function, so each call builds a new AdUnit from the current remote
 * config value instead of one fixed at construction.
 */
package me.sync.callerid

import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository

/**
 * The native ad unit of the setup result screen, read from the remote config each time the loader
 * asks for it; the public test native unit while none is configured.
 */
internal class AdUnitSettings(
    private val settingsRepository: IAdLoaderSdkInternalSettingsRepository,
) : () -> AdUnit {
    /**
     * A null config value falls back to the constant below; the other three arguments never
     * change.
     */
    override fun invoke(): AdUnit = AdUnit(
        settingsRepository.adsRemoteConfig.setupResultNativeAdUnit ?: TEST_NATIVE_AD_UNIT,
        null,
        true,
        false,
    )

    companion object {
        private const val TEST_NATIVE_AD_UNIT = "ca-app-pub-3940256099942544/2247696110"
    }
}
