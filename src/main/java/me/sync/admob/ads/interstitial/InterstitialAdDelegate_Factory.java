package me.sync.admob.ads.interstitial;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.sync.admob.analytics.IAnalyticsTracker;
import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository;

/**
 * Dagger factory for InterstitialAdDelegate. Every get() constructs a new delegate.
 */
public final class InterstitialAdDelegate_Factory implements Factory<InterstitialAdDelegate> {
    private final Provider<Context> contextProvider;

    private final Provider<IAdLoaderSdkInternalSettingsRepository> repoProvider;

    private final Provider<IAnalyticsTracker> analyticsProvider;

    public InterstitialAdDelegate_Factory(Provider<Context> contextProvider,
                                          Provider<IAdLoaderSdkInternalSettingsRepository> repoProvider,
                                          Provider<IAnalyticsTracker> analyticsProvider) {
        this.contextProvider = contextProvider;
        this.repoProvider = repoProvider;
        this.analyticsProvider = analyticsProvider;
    }

    /**
     * Context, settings repository and analytics tracker are fetched in that order on each call,
     * matching the constructor.
     */
    @Override
    public InterstitialAdDelegate get() {
        return newInstance(contextProvider.get(), repoProvider.get(), analyticsProvider.get());
    }

    public static InterstitialAdDelegate_Factory create(
            Provider<Context> contextProvider,
            Provider<IAdLoaderSdkInternalSettingsRepository> repoProvider,
            Provider<IAnalyticsTracker> analyticsProvider) {
        return new InterstitialAdDelegate_Factory(contextProvider, repoProvider, analyticsProvider);
    }

    /**
     * Static construction without providers, for callers that already hold the three dependencies.
     */
    public static InterstitialAdDelegate newInstance(
            Context context,
            IAdLoaderSdkInternalSettingsRepository repo,
            IAnalyticsTracker analyticsTracker) {
        return new InterstitialAdDelegate(context, repo, analyticsTracker);
    }
}
