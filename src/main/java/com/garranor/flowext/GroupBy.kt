/*
 * Fans one upstream flow out into subflows by key, each backed by its own unbounded channel. Every
 * group is sent downstream the first time its key appears, and all groups are closed together when
 * upstream stops.
 */
package com.garranor.flowext

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.consumeAsFlow

/**
 * A flow of the values that share one [key], emitted by [groupBy].
 */
interface GroupedFlow<K, T> : Flow<T> {
	val key: K
}

/**
 * The values come from channel through consumeAsFlow, which allows only one collection.
 */
private class ChannelGroupedFlow<K, T>(
	override val key: K,
	val channel: Channel<T>,
) : GroupedFlow<K, T>, Flow<T> by channel.consumeAsFlow()

/**
 * Splits this flow by the key of each value: a new [GroupedFlow] is emitted the first time a key is
 * seen, and every value goes to the group of its key. Each group can be collected once; the groups
 * complete when this flow completes.
 */
fun <T, K> Flow<T>.groupBy(keySelector: suspend (T) -> K): Flow<GroupedFlow<K, T>> = channelFlow {
	/**
	 * A LinkedHashMap keeps the groups in first-seen order, which is also the order they are
	 * closed in.
	 */
	val groups = LinkedHashMap<K, ChannelGroupedFlow<K, T>>()
	try {
		collect { value ->
			val key = keySelector(value)
			val group = groups.getOrPut(key) {
				// The new group is sent downstream before its first value is queued. Example: for
				// a1, b1, a2 keyed by first letter, group a is emitted, then group b, and a
				// receives a1 and a2. The UNLIMITED capacity means that queueing a value never
				// suspends the upstream collection.
				ChannelGroupedFlow(key, Channel<T>(Channel.UNLIMITED)).also { send(it) }
			}
			group.channel.send(value)
		}
	} finally {
		// The finally block runs on completion, error or cancellation, so collectors of the groups
		// finish instead of waiting forever.
		groups.values.forEach { it.channel.close() }
	}
}
