/*
 * Suspend accessor that returns the subscriptionId of the counter state it was given.
 */
package me.sync.callerid

class CounterReader<T : CounterState>(private val counter: T) {

  suspend fun read(): Int = counter.subscriptionId
}
