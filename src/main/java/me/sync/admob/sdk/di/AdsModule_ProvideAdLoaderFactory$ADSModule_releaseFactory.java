/*
 * Supplies an IAdLoaderFactory by taking a CidAdLoaderFactory from the held provider and passing
 * it to the AdsModule's provide method. Dagger's Factory contract calls get(), which chains the
 * provider and the static provide step.
 */
package me.sync.admob.sdk.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.sync.admob.ads.composite.CidAdLoaderFactory;
import me.sync.admob.ads.composite.IAdLoaderFactory;

public final class AdsModule_ProvideAdLoaderFactory$ADSModule_releaseFactory implements Factory<IAdLoaderFactory> {
  /**
   * The module decides which object is returned for the interface.
   */
  private final AdsModule module;

  private final Provider<CidAdLoaderFactory> implProvider;

  public AdsModule_ProvideAdLoaderFactory$ADSModule_releaseFactory(AdsModule module,
      Provider<CidAdLoaderFactory> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public IAdLoaderFactory get() {
    // Each call asks implProvider again and reruns the module method, and this class caches
    // nothing.
    return provideAdLoaderFactory$ADSModule_release(module, implProvider.get());
  }

  public static AdsModule_ProvideAdLoaderFactory$ADSModule_releaseFactory create(AdsModule module,
      Provider<CidAdLoaderFactory> implProvider) {
    return new AdsModule_ProvideAdLoaderFactory$ADSModule_releaseFactory(module, implProvider);
  }

  public static IAdLoaderFactory provideAdLoaderFactory$ADSModule_release(AdsModule instance,
      CidAdLoaderFactory impl) {
    // A null from the module method becomes an exception here, so callers never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideAdLoaderFactory$ADSModule_release(impl));
  }
}
