/*
 * Provides ICidAdsInitializer by obtaining a CidAdInitializer from its provider and running it
 * through AdsModule's provide method. The static create and provide methods serve the object
 * graph, and get() connects them with a null check on the module's result.
 */
package me.sync.admob.sdk.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.sync.admob.ads.CidAdInitializer;
import me.sync.admob.sdk.ICidAdsInitializer;

public final class AdsModule_ProvideCidAdInitializer$ADSModule_releaseFactory implements Factory<ICidAdsInitializer> {
  private final AdsModule module;

  /**
   * Supplies the concrete initializer that the module binds to ICidAdsInitializer.
   */
  private final Provider<CidAdInitializer> implProvider;

  public AdsModule_ProvideCidAdInitializer$ADSModule_releaseFactory(AdsModule module,
      Provider<CidAdInitializer> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public ICidAdsInitializer get() {
    // Nothing is memoized, so each call repeats the provider lookup and the module call.
    return provideCidAdInitializer$ADSModule_release(module, implProvider.get());
  }

  public static AdsModule_ProvideCidAdInitializer$ADSModule_releaseFactory create(
      AdsModule module, Provider<CidAdInitializer> implProvider) {
    return new AdsModule_ProvideCidAdInitializer$ADSModule_releaseFactory(module, implProvider);
  }

  public static ICidAdsInitializer provideCidAdInitializer$ADSModule_release(AdsModule instance,
      CidAdInitializer impl) {
    // A null return from the module triggers an exception instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideCidAdInitializer$ADSModule_release(impl));
  }
}
