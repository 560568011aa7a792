/*
 * doOnNext is another name for onEach: the action runs for each value before the value is passed
 * on.
 */
package me.sync.admob.common.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

fun <T> Flow<T>.doOnNext(action: suspend (T) -> Unit): Flow<T> = onEach(action)
