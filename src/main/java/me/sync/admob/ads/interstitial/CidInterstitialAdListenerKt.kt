/*
 * Turns an interstitial ad observer into a Flow of InterstitialAdEvent. Each collection registers
 * a listener bound to the flow's producer scope and unregisters it when collection ends. Every
 * emitted event is logged verbosely.
 */
@file:JvmName("CidInterstitialAdListenerKt")

package me.sync.admob.ads.interstitial

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onEach
import me.sync.admob.common.Debug

internal fun CidInterstitialAdObserver.asFlow(): Flow<InterstitialAdEvent> = callbackFlow {
    val listener = InterstitialEventListener(this)
    registerAdListener(listener)
    // callbackFlow fails if its block returns without awaitClose, and here awaitClose is also what
    // removes the listener.
    awaitClose { unregisterAdListener(listener) }
}.onEach { Debug.DebugLog.verbose("CidInterstitialAdObserver", "next: ${it}") }
