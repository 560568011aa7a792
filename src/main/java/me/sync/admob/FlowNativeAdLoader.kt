/*
 * Exposes native ad load results as a flow by forwarding events.filtered directly; the held
 * AdLoader is not used here beyond data-class equality.
 */
package me.sync.admob

import com.google.android.gms.ads.AdLoader

import me.sync.admob.ads.nativead.NativeAdLoadResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public data class FlowNativeAdLoader(
    val loader: AdLoader,
    val events: EventStream<NativeAdLoadResult>,
) : Flow<NativeAdLoadResult> {
    override suspend fun collect(collector: FlowCollector<NativeAdLoadResult>) {
        events.filtered.collect(collector)
    }
}
