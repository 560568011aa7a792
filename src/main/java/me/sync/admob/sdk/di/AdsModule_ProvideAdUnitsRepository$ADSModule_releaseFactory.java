/*
 * Resolves IAdUnitsRepository by passing an AdUnitsRepository from its provider through
 * AdsModule's provide method. The static create and provide methods let the object graph build
 * this factory, or run the binding without one, while get() links them.
 */
package me.sync.admob.sdk.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.sync.admob.ads.db.AdUnitsRepository;
import me.sync.admob.sdk.IAdUnitsRepository;

public final class AdsModule_ProvideAdUnitsRepository$ADSModule_releaseFactory implements Factory<IAdUnitsRepository> {
  private final AdsModule module;

  /**
   * Yields the concrete repository that the module binds to the interface.
   */
  private final Provider<AdUnitsRepository> implProvider;

  public AdsModule_ProvideAdUnitsRepository$ADSModule_releaseFactory(AdsModule module,
      Provider<AdUnitsRepository> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public IAdUnitsRepository get() {
    // No result is stored, so each call repeats the provider lookup and the module call.
    return provideAdUnitsRepository$ADSModule_release(module, implProvider.get());
  }

  public static AdsModule_ProvideAdUnitsRepository$ADSModule_releaseFactory create(AdsModule module,
      Provider<AdUnitsRepository> implProvider) {
    return new AdsModule_ProvideAdUnitsRepository$ADSModule_releaseFactory(module, implProvider);
  }

  public static IAdUnitsRepository provideAdUnitsRepository$ADSModule_release(AdsModule instance,
      AdUnitsRepository impl) {
    // Dagger's checkNotNullFromProvides rejects a null result from the module with an exception.
    return Preconditions.checkNotNullFromProvides(instance.provideAdUnitsRepository$ADSModule_release(impl));
  }
}
