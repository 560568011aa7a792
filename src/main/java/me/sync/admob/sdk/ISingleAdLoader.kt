/*
 * adLoadingState streams the states that load produces, and currentAdLoadingState is the latest of
 * them. type names the ad kind, which each sub-interface fixes.
 */
package me.sync.admob.sdk

import kotlinx.coroutines.flow.Flow

/**
 * Loads ads of one ad unit and holds the latest one.
 */
interface ISingleAdLoader {
    val adUnit: AdUnit

    val type: AdType

    val adLoadingState: Flow<IAdLoadingState>

    val currentAdLoadingState: IAdLoadingState

    /**
     * Starts a load unless one is running or a valid ad is held, and returns the loading states.
     */
    fun load(promo: Boolean): Flow<IAdLoadingState>

    fun destroy()
}
