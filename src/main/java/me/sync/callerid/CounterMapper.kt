package me.sync.callerid

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Turns a step of the animated flow into that many seconds of waiting, then emits it.
 */
internal class CounterMapper : suspend (Int) -> Flow<Int> {
    override suspend fun invoke(seconds: Int): Flow<Int> = flow {
        delay(seconds.seconds)
        emit(seconds)
    }
}
