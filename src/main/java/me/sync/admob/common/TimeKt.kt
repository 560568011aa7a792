/*
 * Offers wall-clock helpers and a Flow operator that logs, for each emission, how long it has been
 * since collection started.
 */
@file:JvmName("TimeKt")

package me.sync.admob.common

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

import me.sync.admob.Stopwatch
import me.sync.admob.common.Debug.DebugLog.verbose

fun currentTimeMs(): Long = System.currentTimeMillis()

/**
 * Returns milliseconds elapsed since timeMs, e.g. a start of 1000 read at 1250 gives 250.
 */
fun timeMs(timeMs: Long): Long {
    return currentTimeMs() - timeMs
}

fun <T : Any> Flow<T>.timeOn(
    tag: String = "TimeOn",
    msg: String = "",
    filter: (T) -> Boolean = AcceptAllFilter
): Flow<T> {
    // One stopwatch per call, shared by all collections of the returned flow; onStart resets it,
    // and the locks guard it across collector threads.
    val stopwatch = Stopwatch(0L)
    return onStart {
            synchronized(stopwatch) {
                stopwatch.startMs = currentTimeMs()
            }
        }
        .onEach {
            if (it is List<*>) {
                if (filter(it as T)) {
                    verbose(tag, "$msg: END :: size:" + it.size + " total " + synchronized(stopwatch) { stopwatch.elapsedMs() })
                }
            } else {
                if (filter(it)) {
                    verbose(
                        tag,
                        "$msg: END ::  total ${synchronized(stopwatch) { stopwatch.elapsedMs() }}"
                    )
                }
            }
        }
}
