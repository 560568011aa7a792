/*
 * A one-shot delayed emission.
 */
package com.garranor.flowext

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.time.Duration

/**
 * Emits [value] once, [duration] after collection starts, then completes.
 */
fun <T> timer(value: T, duration: Duration): Flow<T> = flow {
	// delay suspends without blocking, and if the collector is cancelled during it, nothing is
	// emitted.
	delay(duration)
	emit(value)
}
