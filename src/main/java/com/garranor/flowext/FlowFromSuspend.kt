package com.garranor.flowext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Creates a cold flow that calls [function] on each collection and emits its result once.
 */
fun <T> flowFromSuspend(function: suspend () -> T): Flow<T> = flow { emit(function()) }
