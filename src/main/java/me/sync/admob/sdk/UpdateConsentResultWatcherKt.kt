@file:JvmName("UpdateConsentResultWatcherKt")

package me.sync.admob.sdk

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take

/**
 * Completes with one Unit when the next consent update reports its result.
 */
fun UpdateConsentResultWatcher.waitForConsentResult(): Flow<Unit> = observe().take(1).map { }
