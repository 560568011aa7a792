/*
 * Forwards the load, preload and destroy calls and the state reads to an app-open loader made by
 * the injected factory. The ad unit id comes from remote config and is read separately by each
 * lazy property, so adUnit and the loader can differ if the config changes between those first
 * accesses. The flows are cached when first read, but currentAdLoadingState is read anew each
 * time.
 */
package me.sync.callerid.sdk

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow

import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.AppOpenAdLoadingState
import me.sync.admob.sdk.FullScreenContentCallbackState
import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository
import me.sync.admob.sdk.IAppOpenLoaderFactory
import me.sync.admob.sdk.ISingleAppOpenAdLoader

@Singleton
internal class CidAppOpenAdLoader @Inject constructor(
    private val repo: IAdLoaderSdkInternalSettingsRepository,
    private val factory: IAppOpenLoaderFactory,
) : ISingleAppOpenAdLoader {
    override val adUnit: AdUnit by lazy {
        AdUnit(getAppOpenAdUnit(), null, false, false)
    }
    /**
     * The loader is created on first use by any member that touches it, including destroy, so
     * calling destroy before any load still creates a loader.
     */
    private val loader by lazy {
        factory.createLoader(getAppOpenAdUnit())
    }

    override val fullScreenContentCallbackState: Flow<FullScreenContentCallbackState> by lazy {
        loader.fullScreenContentCallbackState
    }

    /**
     * Read from the loader on each access.
     */
    override val currentAdLoadingState: AppOpenAdLoadingState
        get() = loader.currentAdLoadingState

    override val adLoadingState: Flow<AppOpenAdLoadingState> by lazy {
        loader.adLoadingState
    }

    // Falls back to the built-in ad unit when remote config has none
    private fun getAppOpenAdUnit(): String {
        return repo.adsRemoteConfig.appOpenAdUnit ?: "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    }

    override fun destroy() {
        loader.destroy()
    }

    override fun load(
        retry: Boolean
    ): Flow<AppOpenAdLoadingState> {
        return loader.load(retry)
    }

    override fun preload() {
        loader.preload()
    }
}
