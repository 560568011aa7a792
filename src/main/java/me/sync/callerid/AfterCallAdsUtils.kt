/*
 * Holds the fixed layout and view ID sets for native ads on the setup-result and after-call
 * screens, plus two helpers for waiting on ad loading. `runWhenAdsLoaded` waits for the loader's
 * first loading-state value, bounded by `withTimeoutOrDefault`, and then runs the action in the
 * given scope. Without a positive timeout, or when nothing is loading, the action runs at once on
 * the caller's thread.
 */
package me.sync.callerid

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.timeout
import me.sync.admob.ads.CidAfterCallActivityNativeAd
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.sdkcallerid.R

internal object AfterCallAdsUtils {

    /**
     * Three layouts for the setup-result ad: wide media, narrow media and no media.
     */
    val setupResultLayoutIds = CidAfterCallActivityNativeAd.LayoutIds(
        R.layout.cid_setup_result_native_ad_with_wide_media,
        R.layout.cid_setup_result_native_ad_with_narrow_media,
        R.layout.cid_setup_result_welcome_promo_native_ad_without_media
    )

    /**
     * View IDs matching the setup-result layouts above.
     */
    val setupResultViewIds = CidAfterCallActivityNativeAd.ViewIds(
        R.id.cid_setup_result__native_ad,
        R.id.cid_setup_result__native_ad__mediaView,
        R.id.cid_setup_result__native_ad__ratingBar,
        R.id.cid_setup_result__native_ad__iconImageView,
        R.id.cid_setup_result__native_ad__headlineTextView,
        R.id.cid_setup_result__native_ad__bodyTextView,
        R.id.cid_setup_result__native_ad__callToActionButton
    )

    val afterCallLayoutIds = CidAfterCallActivityNativeAd.LayoutIds(
        R.layout.cid_activity_after_call__native_ad_with_wide_media,
        R.layout.cid_activity_after_call__native_ad_with_narrow_media,
        R.layout.cid_activity_after_call__native_ad_without_media
    )

    /**
     * View IDs matching the after-call layouts above.
     */
    val afterCallViewIds = CidAfterCallActivityNativeAd.ViewIds(
        R.id.activity_after_call__native_ad,
        R.id.activity_after_call__native_ad__mediaView,
        R.id.activity_after_call__native_ad__ratingBar,
        R.id.activity_after_call__native_ad__iconImageView,
        R.id.activity_after_call__native_ad__headlineTextView,
        R.id.activity_after_call__native_ad__bodyTextView,
        R.id.activity_after_call__native_ad__callToActionButton
    )

    // Emits valueOnTimeout instead of failing when nothing arrives within timeoutMs.
    internal fun <T> Flow<T>.withTimeoutOrDefault(
        timeoutMs: Long?,
        valueOnTimeout: T
    ): Flow<T> {
        // A null timeout returns the receiver flow unchanged, with no time limit.
        return if (timeoutMs != null) {
            val timeoutFlow: Flow<T> =
                this@withTimeoutOrDefault.timeout(timeoutMs.toDuration(DurationUnit.MILLISECONDS))
            // Only a timeout is turned into the default value, after which the flow ends; any
            // other error is rethrown to the collector.
            val catchFlow: Flow<T> = timeoutFlow.catch { error ->
                if (error is TimeoutCancellationException) {
                    emit(valueOnTimeout)
                } else {
                    throw error
                }
            }
            catchFlow
        } else {
            this
        }
    }

    // Runs action once loading ads finish (or the timeout passes), or right away otherwise.
    internal fun IAdCompositeLoader.runWhenAdsLoaded(
        scope: ReusableCallerIdScope,
        timeoutMs: Long?,
        action: () -> Unit
    ) {
        // A null, zero or negative timeout skips waiting, so the action runs synchronously before
        // this method returns.
        if (timeoutMs != null && timeoutMs > 0) {
            if (this.isLoading) {
                // Only the first loading-state value is taken; either it or the `Unit` emitted on
                // timeout runs the action inside the launched coroutine, so this branch returns
                // before the action runs.
                AdLoadedSignalFlow(LoadedAdStateFlow(this.adLoadingState).take(1))
                    .withTimeoutOrDefault(timeoutMs, Unit)
                    .doOnNext { action() }
                    .launchIn(scope)
            } else {
                // When nothing is loading, no wait is needed.
                action()
            }
        } else {
            action()
        }
    }
}
