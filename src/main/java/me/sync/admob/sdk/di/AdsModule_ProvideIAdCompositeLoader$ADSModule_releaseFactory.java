/*
 * Exposes a CompositeAdLoader as IAdCompositeLoader by fetching it from the provider and running
 * it through AdsModule's provide method. This parallels the ICompositeAdLoader binding over the
 * same concrete type, but goes through a distinct module method.
 */
package me.sync.admob.sdk.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.sync.admob.ads.composite.CompositeAdLoader;
import me.sync.admob.sdk.IAdCompositeLoader;

public final class AdsModule_ProvideIAdCompositeLoader$ADSModule_releaseFactory implements Factory<IAdCompositeLoader> {
  private final AdsModule module;

  /**
   * Supplies the concrete composite loader that the module casts or wraps as IAdCompositeLoader.
   */
  private final Provider<CompositeAdLoader> implProvider;

  public AdsModule_ProvideIAdCompositeLoader$ADSModule_releaseFactory(AdsModule module,
      Provider<CompositeAdLoader> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public IAdCompositeLoader get() {
    // Each call repeats the provider lookup and the module call, and this class keeps no result.
    return provideIAdCompositeLoader$ADSModule_release(module, implProvider.get());
  }

  public static AdsModule_ProvideIAdCompositeLoader$ADSModule_releaseFactory create(
      AdsModule module, Provider<CompositeAdLoader> implProvider) {
    return new AdsModule_ProvideIAdCompositeLoader$ADSModule_releaseFactory(module, implProvider);
  }

  public static IAdCompositeLoader provideIAdCompositeLoader$ADSModule_release(AdsModule instance,
      CompositeAdLoader impl) {
    // A null from the module is turned into an exception here, not returned.
    return Preconditions.checkNotNullFromProvides(instance.provideIAdCompositeLoader$ADSModule_release(impl));
  }
}
