/*
 * Provides ICompositeAdLoader by taking a CompositeAdLoader from its provider and passing it to
 * AdsModule's provide method. The same concrete type also backs IAdCompositeLoader through a
 * separate module method, and whether the two share one object depends on the provider.
 */
package me.sync.admob.sdk.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.sync.admob.ads.composite.CompositeAdLoader;
import me.sync.admob.sdk.ICompositeAdLoader;

public final class AdsModule_ProvideCompositeAdLoader$ADSModule_releaseFactory implements Factory<ICompositeAdLoader> {
  private final AdsModule module;

  /**
   * Yields the concrete composite loader for this interface binding.
   */
  private final Provider<CompositeAdLoader> implProvider;

  public AdsModule_ProvideCompositeAdLoader$ADSModule_releaseFactory(AdsModule module,
      Provider<CompositeAdLoader> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public ICompositeAdLoader get() {
    // The provider and the module are consulted afresh on each call, and nothing is cached here.
    return provideCompositeAdLoader$ADSModule_release(module, implProvider.get());
  }

  public static AdsModule_ProvideCompositeAdLoader$ADSModule_releaseFactory create(
      AdsModule module, Provider<CompositeAdLoader> implProvider) {
    return new AdsModule_ProvideCompositeAdLoader$ADSModule_releaseFactory(module, implProvider);
  }

  public static ICompositeAdLoader provideCompositeAdLoader$ADSModule_release(AdsModule instance,
      CompositeAdLoader impl) {
    // Dagger throws here if the module returns null for this binding.
    return Preconditions.checkNotNullFromProvides(instance.provideCompositeAdLoader$ADSModule_release(impl));
  }
}
