/*
 * Produces an ICidAdsConsentManager by fetching a CidAdsConsentManager from its provider and
 * handing it to AdsModule's provide method. get() uses the static provide step, and create offers
 * a static way to build the factory from a module and a provider.
 */
package me.sync.admob.sdk.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.sync.admob.ads.consent.CidAdsConsentManager;
import me.sync.admob.sdk.ICidAdsConsentManager;

public final class AdsModule_ProvideAdsConsentManager$ADSModule_releaseFactory implements Factory<ICidAdsConsentManager> {
  private final AdsModule module;

  /**
   * Gives the concrete consent manager that the module maps to the interface type.
   */
  private final Provider<CidAdsConsentManager> implProvider;

  public AdsModule_ProvideAdsConsentManager$ADSModule_releaseFactory(AdsModule module,
      Provider<CidAdsConsentManager> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public ICidAdsConsentManager get() {
    // Lookup and module call repeat on every invocation, and nothing is kept between calls.
    return provideAdsConsentManager$ADSModule_release(module, implProvider.get());
  }

  public static AdsModule_ProvideAdsConsentManager$ADSModule_releaseFactory create(AdsModule module,
      Provider<CidAdsConsentManager> implProvider) {
    return new AdsModule_ProvideAdsConsentManager$ADSModule_releaseFactory(module, implProvider);
  }

  public static ICidAdsConsentManager provideAdsConsentManager$ADSModule_release(AdsModule instance,
      CidAdsConsentManager impl) {
    // The module method must not return null; if it does, this check throws instead of passing
    // null on.
    return Preconditions.checkNotNullFromProvides(instance.provideAdsConsentManager$ADSModule_release(impl));
  }
}
