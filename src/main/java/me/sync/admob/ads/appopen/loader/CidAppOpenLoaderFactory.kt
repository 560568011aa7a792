/*
 * Creates a new CidAppOpenAdSingleAdLoader on each call, wrapping the raw unit id in an AdUnit.
 * Loaders never share loading state or event streams.
 */
package me.sync.admob.ads.appopen.loader

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.IAppOpenLoaderFactory
import me.sync.admob.sdk.ISingleAppOpenAdLoader

public class CidAppOpenLoaderFactory @Inject constructor(
    @ApplicationContext public val context: Context,
) : IAppOpenLoaderFactory {
    override fun createLoader(adUnit: String): ISingleAppOpenAdLoader {
        return CidAppOpenAdSingleAdLoader(
            context = context,
            adUnit = AdUnit(adUnit, null, false, false),
        )
    }
}
