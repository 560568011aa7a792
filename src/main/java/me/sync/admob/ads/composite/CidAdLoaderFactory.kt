/*
 * Creates composite loaders as anonymous AbstractAdLoader subclasses that share the factory's
 * injected context, initializer, logger, settings and preload condition. The two overloads differ
 * only in where getAdUnits gets its units. The list overload reads the list it was given. The
 * supplier overload calls the lambda on every getAdUnits call, so the units it returns can change
 * between loads.
 */
package me.sync.admob.ads.composite

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.admob.analytics.ServerLoggerStub
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository
import me.sync.admob.sdk.ICidAdsInitializer
import me.sync.admob.sdk.IShouldPreloadAdCondition

class CidAdLoaderFactory @Inject constructor(
    @ApplicationContext val context: Context,
    val adsInitializer: ICidAdsInitializer,
    val serverLoggerStub: ServerLoggerStub,
    val settingsRepository: IAdLoaderSdkInternalSettingsRepository,
    val shouldPreloadAdCondition: IShouldPreloadAdCondition,
) : IAdLoaderFactory {

    override fun createLoader(adUnits: List<AdUnit>): IAdCompositeLoader {
        return object : AbstractAdLoader(
            context,
            adsInitializer = adsInitializer,
            serverLoggerStub = serverLoggerStub,
            settingsRepository = settingsRepository,
            shouldPreloadAdCondition = shouldPreloadAdCondition,
        ) {
            /**
             * A new ArrayList is copied from the captured list on each call, so changes made to a
             * mutable source list before the call are seen, and callers get their own copy.
             */
            override suspend fun getAdUnits(): List<AdUnit> = ArrayList(adUnits)
        }
    }

    override fun createLoader(adUnits: () -> List<AdUnit>): IAdCompositeLoader {
        return object : AbstractAdLoader(
            context,
            adsInitializer = adsInitializer,
            serverLoggerStub = serverLoggerStub,
            settingsRepository = settingsRepository,
            shouldPreloadAdCondition = shouldPreloadAdCondition,
        ) {
            /**
             * adUnits() is invoked on every call, not once at creation.
             */
            override suspend fun getAdUnits(): List<AdUnit> = ArrayList(adUnits())
        }
    }
}
