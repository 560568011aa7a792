/*
 * Wraps each downstream collector in NativeAdFilterCollector, so native results from upstream get
 * through only if the loader's shouldPass check accepts them. The check runs once per item, during
 * collection.
 */
package me.sync.admob

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.ads.nativead.CidNativeSingleAdLoader
import me.sync.admob.ads.nativead.NativeAdLoadResult

internal class NativeAdFilterFlow(
    private val upstream: Flow<NativeAdLoadResult>,
    private val loader: CidNativeSingleAdLoader
) : Flow<NativeAdLoadResult> {
    override suspend fun collect(collector: FlowCollector<NativeAdLoadResult>) {
        upstream.collect(NativeAdFilterCollector(collector, loader))
    }
}
