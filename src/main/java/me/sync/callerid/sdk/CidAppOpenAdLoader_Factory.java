/*
 * Dagger factory that builds a new CidAppOpenAdLoader from a settings repository and an app-open
 * loader factory. get pulls both dependencies from their providers and passes them to newInstance.
 * This class caches nothing, so every get call yields a fresh loader. Any reuse has to come from a
 * scope applied outside it.
 */
package me.sync.callerid.sdk;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository;
import me.sync.admob.sdk.IAppOpenLoaderFactory;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class CidAppOpenAdLoader_Factory implements Factory<CidAppOpenAdLoader> {
  private final Provider<IAdLoaderSdkInternalSettingsRepository> repoProvider;

  private final Provider<IAppOpenLoaderFactory> loaderFactoryProvider;

  public CidAppOpenAdLoader_Factory(Provider<IAdLoaderSdkInternalSettingsRepository> repoProvider,
      Provider<IAppOpenLoaderFactory> loaderFactoryProvider) {
    this.repoProvider = repoProvider;
    this.loaderFactoryProvider = loaderFactoryProvider;
  }

  @Override
  public CidAppOpenAdLoader get() {
    // Both providers are queried on every call, in argument order.
    return newInstance(repoProvider.get(), loaderFactoryProvider.get());
  }

  public static CidAppOpenAdLoader_Factory create(
      Provider<IAdLoaderSdkInternalSettingsRepository> repoProvider,
      Provider<IAppOpenLoaderFactory> loaderFactoryProvider) {
    return new CidAppOpenAdLoader_Factory(repoProvider, loaderFactoryProvider);
  }

  // Lets callers that already hold both dependencies build a loader with no providers.
  public static CidAppOpenAdLoader newInstance(
      IAdLoaderSdkInternalSettingsRepository repo, IAppOpenLoaderFactory loaderFactory) {
    return new CidAppOpenAdLoader(repo, loaderFactory);
  }
}
