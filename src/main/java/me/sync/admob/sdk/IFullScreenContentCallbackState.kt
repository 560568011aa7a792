/*
 * Exposes the full-screen callbacks of a shown ad as a Flow.
 */
package me.sync.admob.sdk

import kotlinx.coroutines.flow.Flow

interface IFullScreenContentCallbackState {
    val fullScreenContentCallbackState: Flow<FullScreenContentCallbackState>
}
