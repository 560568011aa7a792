/*
 * Provides IInterstitialLoaderFactory by pulling a CidInterstitialLoaderFactory from its provider
 * and passing it through AdsModule's provide method. get() relies on the static provide step, and
 * create is the static way to build this factory from a module and a provider.
 */
package me.sync.admob.sdk.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.sync.admob.ads.appopen.loader.CidInterstitialLoaderFactory;
import me.sync.admob.sdk.IInterstitialLoaderFactory;

public final class AdsModule_ProvideInterstitialLoaderFactory$ADSModule_releaseFactory implements Factory<IInterstitialLoaderFactory> {
  private final AdsModule module;

  /**
   * Concrete interstitial loader factory that the module maps to the interface.
   */
  private final Provider<CidInterstitialLoaderFactory> implProvider;

  public AdsModule_ProvideInterstitialLoaderFactory$ADSModule_releaseFactory(AdsModule module,
      Provider<CidInterstitialLoaderFactory> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public IInterstitialLoaderFactory get() {
    // Every invocation asks implProvider again and reruns the module method, and no instance is
    // held here.
    return provideInterstitialLoaderFactory$ADSModule_release(module, implProvider.get());
  }

  public static AdsModule_ProvideInterstitialLoaderFactory$ADSModule_releaseFactory create(
      AdsModule module, Provider<CidInterstitialLoaderFactory> implProvider) {
    return new AdsModule_ProvideInterstitialLoaderFactory$ADSModule_releaseFactory(module, implProvider);
  }

  public static IInterstitialLoaderFactory provideInterstitialLoaderFactory$ADSModule_release(
      AdsModule instance, CidInterstitialLoaderFactory impl) {
    // Dagger's check turns a null from the module into an exception, so this method never returns
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideInterstitialLoaderFactory$ADSModule_release(impl));
  }
}
