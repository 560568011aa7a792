/*
 * Hands out an IAppOpenLoaderFactory by pulling a CidAppOpenLoaderFactory from its provider and
 * passing it to the matching AdsModule method. get() chains the provider lookup and the static
 * provide step, and create builds the factory from the module and the provider.
 */
package me.sync.admob.sdk.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.sync.admob.ads.appopen.loader.CidAppOpenLoaderFactory;
import me.sync.admob.sdk.IAppOpenLoaderFactory;

public final class AdsModule_ProvideAppOpenLoaderFactory$ADSModule_releaseFactory implements Factory<IAppOpenLoaderFactory> {
  private final AdsModule module;

  /**
   * Source of the concrete app-open loader factory that the module exposes through the interface.
   */
  private final Provider<CidAppOpenLoaderFactory> implProvider;

  public AdsModule_ProvideAppOpenLoaderFactory$ADSModule_releaseFactory(AdsModule module,
      Provider<CidAppOpenLoaderFactory> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public IAppOpenLoaderFactory get() {
    // Every call hits implProvider again before invoking the module, and this class keeps no
    // instance.
    return provideAppOpenLoaderFactory$ADSModule_release(module, implProvider.get());
  }

  public static AdsModule_ProvideAppOpenLoaderFactory$ADSModule_releaseFactory create(
      AdsModule module, Provider<CidAppOpenLoaderFactory> implProvider) {
    return new AdsModule_ProvideAppOpenLoaderFactory$ADSModule_releaseFactory(module, implProvider);
  }

  public static IAppOpenLoaderFactory provideAppOpenLoaderFactory$ADSModule_release(
      AdsModule instance, CidAppOpenLoaderFactory impl) {
    // If the module returns null, Dagger's check throws here, so get() never yields null.
    return Preconditions.checkNotNullFromProvides(instance.provideAppOpenLoaderFactory$ADSModule_release(impl));
  }
}
