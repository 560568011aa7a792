/*
 * Adds timing logs to a Flow. timeOn resets a TimeCounter when collection starts and, for each
 * item that passes filter, logs the counter's total along with the size when the item is a List.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import me.sync.callerid.calls.debug.Debug

private fun <T> onResult(
  result: T,
  timeCounter: TimeCounter,
  tag: String,
  msg: String,
  doOnComplete: ((Int) -> Unit)? = null
) {
  // For example, a 3-item list logs "size:3", while non-list items log an empty string.
  val resultObj = when (result) {
    is List<*> -> "size:${(result as List<*>).size}"
    else -> ""
  }

  val total = timeCounter.total()
  Debug.Log.v(tag, "$msg: END :: $resultObj total $total")
  doOnComplete?.invoke(total.toInt())
}

private fun onSubscribe(timeCounter: TimeCounter, tag: String, msg: String) {
  timeCounter.reset()
}

fun <T> Flow<T>.timeOn(
    tag: String = "TimeOn",
    msg: String = "",
    filter: (T) -> Boolean = { true }
): Flow<T> {
  // Every collection of the returned flow calls reset on this same counter.
  val timeCounter = TimeCounter()

  return onStart { onSubscribe(timeCounter, tag, msg) }
    .onEach {
      when {
        filter(it) -> {
          onResult(it, timeCounter, tag, msg)
        }
      }
    }
}
