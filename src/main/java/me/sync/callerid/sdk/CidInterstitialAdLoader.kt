/*
 * Hands every interstitial call and state flow to one loader that the factory builds for an ad
 * unit ID read from the repository's remote config. The loader, the AdUnit and both flows are
 * created lazily, so the ID is read when each is first touched, and later config changes do not
 * reach them. Only currentAdLoadingState is read from the loader again on each access.
 */
package me.sync.callerid.sdk

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow

import me.sync.admob.sdk.AdType
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.FullScreenContentCallbackState
import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository
import me.sync.admob.sdk.IInterstitialLoaderFactory
import me.sync.admob.sdk.ISingleInterstitialAdLoader
import me.sync.admob.sdk.InterstitialAdLoadingState

@Singleton
class CidInterstitialAdLoader @Inject constructor(
    private val repo: IAdLoaderSdkInternalSettingsRepository,
    private val factory: IInterstitialLoaderFactory,
) : ISingleInterstitialAdLoader {

    override val adUnit: AdUnit by lazy {
        AdUnit(interstitialAdUnit, null, false, false)
    }

    /**
     * Built on first use by any forwarding member. That includes destroy(), which creates the
     * loader if nothing has touched it yet.
     */
    private val loader: ISingleInterstitialAdLoader by lazy {
        factory.createLoader(interstitialAdUnit)
    }

    /**
     * Captures the loader's flow once, so collectors all share that same instance.
     */
    override val fullScreenContentCallbackState: Flow<FullScreenContentCallbackState> by lazy {
        loader.fullScreenContentCallbackState
    }

    /**
     * Read from the loader on each access.
     */
    override val currentAdLoadingState: InterstitialAdLoadingState
        get() = loader.currentAdLoadingState

    override val adLoadingState: Flow<InterstitialAdLoadingState> by lazy {
        loader.adLoadingState
    }

    override fun preload() {
        loader.preload()
    }

    override fun load(retry: Boolean): Flow<InterstitialAdLoadingState> {
        return loader.load(retry)
    }

    override fun destroy() {
        loader.destroy()
    }

    // Falls back to the public test interstitial unit when no remote value is configured
    private val interstitialAdUnit: String get() =
        repo.adsRemoteConfig.interstitialAdUnit
            ?: "ca-app-pub-3940256099942544/1033173712"
}
