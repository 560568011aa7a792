/*
 * Dagger bindings that expose each ad implementation under its interface, so consumers depend only
 * on the sdk interfaces. Every method returns its parameter unchanged, and Dagger builds that
 * parameter itself, so each implementation needs an injectable constructor or a binding of its
 * own. No method is scoped, so the number of instances is decided by each implementation's own
 * scope. @DisableInstallInCheck lets Hilt accept the module without @InstallIn, so it takes effect
 * only where a component includes it.
 */
package me.sync.admob.sdk.di

import dagger.Module
import dagger.Provides
import dagger.hilt.migration.DisableInstallInCheck
import me.sync.admob.ads.CidAdInitializer
import me.sync.admob.ads.appopen.loader.CidAppOpenLoaderFactory
import me.sync.admob.ads.appopen.loader.CidInterstitialLoaderFactory
import me.sync.admob.ads.composite.CidAdLoaderFactory
import me.sync.admob.ads.composite.CompositeAdLoader
import me.sync.admob.ads.composite.IAdLoaderFactory
import me.sync.admob.ads.consent.CidAdsConsentManager
import me.sync.admob.ads.db.AdUnitsRepository
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.admob.sdk.IAdUnitsRepository
import me.sync.admob.sdk.IAppOpenLoaderFactory
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.admob.sdk.ICidAdsInitializer
import me.sync.admob.sdk.ICompositeAdLoader
import me.sync.admob.sdk.IInterstitialLoaderFactory

/**
 * Binds the ad layer's interfaces to their implementations. The JVM names are the ones the
 * module's generated factories call.
 */
@Module
@DisableInstallInCheck
class AdsModule {
    @Provides
    @JvmName("provideAdLoaderFactory\$ADSModule_release")
    internal fun provideAdLoaderFactory(impl: CidAdLoaderFactory): IAdLoaderFactory = impl

    @Provides
    @JvmName("provideAdUnitsRepository\$ADSModule_release")
    internal fun provideAdUnitsRepository(impl: AdUnitsRepository): IAdUnitsRepository = impl

    @Provides
    @JvmName("provideAdsConsentManager\$ADSModule_release")
    internal fun provideAdsConsentManager(impl: CidAdsConsentManager): ICidAdsConsentManager = impl

    @Provides
    @JvmName("provideAppOpenLoaderFactory\$ADSModule_release")
    internal fun provideAppOpenLoaderFactory(impl: CidAppOpenLoaderFactory): IAppOpenLoaderFactory = impl

    @Provides
    @JvmName("provideCidAdInitializer\$ADSModule_release")
    internal fun provideCidAdInitializer(impl: CidAdInitializer): ICidAdsInitializer = impl

    /**
     * CompositeAdLoader is bound here and again under IAdCompositeLoader. Both interfaces get one
     * shared object only if CompositeAdLoader itself is scoped.
     */
    @Provides
    @JvmName("provideCompositeAdLoader\$ADSModule_release")
    internal fun provideCompositeAdLoader(impl: CompositeAdLoader): ICompositeAdLoader = impl

    @Provides
    @JvmName("provideIAdCompositeLoader\$ADSModule_release")
    internal fun provideIAdCompositeLoader(impl: CompositeAdLoader): IAdCompositeLoader = impl

    @Provides
    @JvmName("provideInterstitialLoaderFactory\$ADSModule_release")
    internal fun provideInterstitialLoaderFactory(impl: CidInterstitialLoaderFactory): IInterstitialLoaderFactory = impl
}
