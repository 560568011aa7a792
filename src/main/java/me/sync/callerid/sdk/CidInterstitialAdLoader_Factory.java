/*
 * Builds CidInterstitialAdLoader instances under Dagger's Factory contract. get() asks the two
 * providers for a settings repository and an interstitial loader factory, then passes them to
 * newInstance, which calls the loader's constructor in that argument order.
 */
package me.sync.callerid.sdk;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository;
import me.sync.admob.sdk.IInterstitialLoaderFactory;

public final class CidInterstitialAdLoader_Factory implements Factory<CidInterstitialAdLoader> {
  private final Provider<IAdLoaderSdkInternalSettingsRepository> repoProvider;

  private final Provider<IInterstitialLoaderFactory> factoryProvider;

  public CidInterstitialAdLoader_Factory(Provider<IAdLoaderSdkInternalSettingsRepository> repoProvider,
      Provider<IInterstitialLoaderFactory> factoryProvider) {
    this.repoProvider = repoProvider;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public CidInterstitialAdLoader get() {
    // Each call builds a fresh loader and asks both providers again; any sharing of the repository
    // or factory comes from how those providers are scoped.
    return newInstance(repoProvider.get(), factoryProvider.get());
  }

  public static CidInterstitialAdLoader_Factory create(
      Provider<IAdLoaderSdkInternalSettingsRepository> repoProvider,
      Provider<IInterstitialLoaderFactory> factoryProvider) {
    return new CidInterstitialAdLoader_Factory(repoProvider, factoryProvider);
  }

  /**
   * Lets callers that already hold both objects build a loader without providers; the arguments
   * are forwarded unchanged.
   */
  public static CidInterstitialAdLoader newInstance(
      IAdLoaderSdkInternalSettingsRepository repo, IInterstitialLoaderFactory factory) {
    return new CidInterstitialAdLoader(repo, factory);
  }
}
