/*
 * Provides the app-wide AbstractAdLoader, which takes its ad units from IAdUnitsRepository. When
 * Debug.useAdmobTestAds is set, it uses a single fixed AdMob test unit instead. It also hands
 * AbstractAdLoader the injected application context through getContext.
 */
package me.sync.admob.ads.composite

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.admob.analytics.ServerLoggerStub
import me.sync.admob.common.Debug
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository
import me.sync.admob.sdk.IAdUnitsRepository
import me.sync.admob.sdk.ICidAdsInitializer
import me.sync.admob.sdk.IShouldPreloadAdCondition

@Singleton
class CompositeAdLoader @Inject constructor(
    @ApplicationContext private val context: Context,
    adsInitializer: ICidAdsInitializer,
    private val adUnitsRepository: IAdUnitsRepository,
    serverLoggerStub: ServerLoggerStub,
    settingsRepository: IAdLoaderSdkInternalSettingsRepository,
    shouldPreloadAdCondition: IShouldPreloadAdCondition,
) : AbstractAdLoader(
    context = context,
    adsInitializer = adsInitializer,
    serverLoggerStub = serverLoggerStub,
    settingsRepository = settingsRepository,
    shouldPreloadAdCondition = shouldPreloadAdCondition,
) {

    companion object {
        private const val TAG = "CompositeAdLoader"
        // AdMob test ad unit used when test ads are enabled
        private val admobTestAdUnit = AdUnit("ca-app-pub-3940256099942544/1044960115", "call_started_1", true, false)
    }

    /**
     * The debug flag is read on each call, so toggling it changes the next load's units. distinct
     * keeps the first of any repository entries that compare equal, preserving order, so a unit
     * listed twice is loaded once.
     */
    override suspend fun getAdUnits(): List<AdUnit> = if (Debug.useAdmobTestAds) {
        listOf(admobTestAdUnit)
    } else {
        adUnitsRepository.getAll().distinct()
    }

    override fun getContext(): Context = context
}
