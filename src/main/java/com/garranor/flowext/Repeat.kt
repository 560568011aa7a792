/*
 * Restarts the source flow every time it finishes.
 */
package com.garranor.flowext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * Collects this flow again each time it completes, forever; errors and cancellation end it.
 */
fun <T> Flow<T>.repeat(): Flow<T> = flow {
	while (true) {
		// Each pass collects the source again, so a cold flow starts over from its first value.
		emitAll(this@repeat)
	}
}
