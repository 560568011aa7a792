/*
 * Creates a new CidInterstitialAdSingleAdLoader for each ad unit id, handing every loader the
 * injected application context.
 */
package me.sync.admob.ads.appopen.loader

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.IInterstitialLoaderFactory
import me.sync.admob.sdk.ISingleInterstitialAdLoader

class CidInterstitialLoaderFactory @Inject constructor(
    @ApplicationContext
    val context: Context,
) : IInterstitialLoaderFactory {
    /**
     * Each call returns a fresh loader with its own state and scope, so repeated calls for one id
     * do not share loading state.
     */
    override fun createLoader(adUnit: String): ISingleInterstitialAdLoader {
        return CidInterstitialAdSingleAdLoader(
            context = context,
            adUnit = AdUnit(adUnit, null, false, false),
        )
    }
}
