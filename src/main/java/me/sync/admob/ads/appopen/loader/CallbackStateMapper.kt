/*
 * Converts app-open events into full-screen callback states and passes them to the wrapped
 * collector.
 */
package me.sync.admob.ads.appopen.loader

import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.sdk.FullScreenContentCallbackState

internal class CallbackStateMapper(
    private val collector: FlowCollector<FullScreenContentCallbackState>,
    private val loader: CidAppOpenAdSingleAdLoader,
) : FlowCollector<AppOpenEvent> {
    override suspend fun emit(value: AppOpenEvent) {
        // The when is an expression without else, so every AppOpenEvent subtype must be listed.
        // Loaded and FailedToLoad map to null: load results never reach callback subscribers.
        val state: FullScreenContentCallbackState? = when (value) {
            is AppOpenEvent.Clicked -> FullScreenContentCallbackState.OnAdClicked
            is AppOpenEvent.Dismissed -> FullScreenContentCallbackState.OnAdDismissedFullScreenContent
            is AppOpenEvent.FailedToLoad -> null
            is AppOpenEvent.FailedToShow ->
                FullScreenContentCallbackState.OnAdFailedToShowFullScreenContent(value.adError)

            is AppOpenEvent.Impression -> FullScreenContentCallbackState.OnAdImpression
            is AppOpenEvent.Loaded -> null
            is AppOpenEvent.Shown -> FullScreenContentCallbackState.OnAdShowedFullScreenContent
            is AppOpenEvent.Empty -> FullScreenContentCallbackState.OnAdSwipeGestureClicked
        }

        // A null result is dropped, so nothing is emitted for load outcomes.
        if (state != null) {
            collector.emit(state)
        }
    }
}
