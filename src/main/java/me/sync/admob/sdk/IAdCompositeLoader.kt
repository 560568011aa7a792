/*
 * adLoadingState is the stream of the composite loader's states, and currentAdLoadingState is the
 * latest of them. isLoading tells whether a load is running.
 */
package me.sync.admob.sdk

import kotlinx.coroutines.flow.Flow

/**
 * Loads one ad out of a list of ad units, trying them in order until one loads.
 */
interface IAdCompositeLoader {
    val adLoadingState: Flow<IAdLoadingState>

    val currentAdLoadingState: IAdLoadingState

    val isLoading: Boolean

    /**
     * Starts a load unless one is running or a valid ad is held, and returns the loading states. A
     * failed load is tried again only with [retry].
     */
    fun loadOnCallEnd(retry: Boolean): Flow<IAdLoadingState>

    fun destroy()
}
