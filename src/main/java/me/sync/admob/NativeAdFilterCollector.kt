/*
 * Forwards a native ad load result to the wrapped collector only when
 * CidNativeSingleAdLoader.shouldPass accepts it for this loader. Rejected results are dropped.
 */
package me.sync.admob

import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.ads.nativead.CidNativeSingleAdLoader
import me.sync.admob.ads.nativead.NativeAdLoadResult

internal class NativeAdFilterCollector<T>(
    private val collector: FlowCollector<T>,
    private val loader: CidNativeSingleAdLoader
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value of any other type throws ClassCastException here.
        val o = value as NativeAdLoadResult

        val shouldPass = CidNativeSingleAdLoader.shouldPass(loader, o)

        if (shouldPass) collector.emit(value)
    }
}
