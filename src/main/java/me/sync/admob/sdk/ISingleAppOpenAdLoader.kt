/*
 * Narrows the single loader to app-open ads: its states are AppOpenAdLoadingState, its type is
 * fixed, and it exposes the full-screen callbacks.
 */
package me.sync.admob.sdk

import kotlinx.coroutines.flow.Flow

interface ISingleAppOpenAdLoader : ISingleAdLoader, PreloadCapableAdLoader, IFullScreenContentCallbackState {
    override val type: AdType
        get() = AdType.AppOpen

    override val adLoadingState: Flow<AppOpenAdLoadingState>

    override val currentAdLoadingState: AppOpenAdLoadingState

    override fun load(retry: Boolean): Flow<AppOpenAdLoadingState>
}
