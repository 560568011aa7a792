/*
 * Adds one value in front of a flow's own values.
 */
package com.garranor.flowext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * Emits [item] before the values of this flow.
 */
fun <T> Flow<T>.startWith(item: T): Flow<T> = startWith { item }

/**
 * Emits the value of [valueSupplier], called on each collection, before the values of this flow.
 */
fun <T> Flow<T>.startWith(valueSupplier: suspend () -> T): Flow<T> = flow {
	// The supplier runs before the source is collected, so if it throws, the flow ends before any
	// source value.
	emit(valueSupplier())
	emitAll(this@startWith)
}
