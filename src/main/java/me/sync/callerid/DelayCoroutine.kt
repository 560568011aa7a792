package me.sync.callerid

import kotlinx.coroutines.delay

/** Задержка только когда задано положительное значение. */
internal suspend fun delayCoroutine(delayMillis: Long) {
    // Zero or negative values return without calling delay.
    if (delayMillis > 0) {
        delay(delayMillis)
    }
}
