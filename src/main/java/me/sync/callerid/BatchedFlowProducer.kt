/*
 * Groups values from a flow into lists and sends them to a producer channel. A batch is sent as
 * soon as it reaches batchSize, or after delayMillis pass with no new value. Each new value first
 * cancels and waits for the pending delayed flush, and whatever is left when the source completes
 * is sent last.
 */
package me.sync.callerid

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class BatchedFlowProducer<T>(
    private val source: Flow<T>,
    private val batchSize: Int,
    private val delayMillis: Long
) {
    suspend fun collectBatches(scope: ProducerScope<List<T>>) {
        val batch = mutableListOf<T>()
        var currentJob: Job? = null

        source.collect { value ->
            currentJob?.cancelAndJoin()
            batch.add(value)

            // Example: with batchSize 3, the third value is sent at once as a list of three; two
            // values followed by a pause of delayMillis are sent as a list of two.
            if (batch.size < batchSize) {
                currentJob = scope.launch {
                    delay(delayMillis)
                    if (batch.isNotEmpty()) {
                        // toList copies the batch, so the clear that follows does not empty the
                        // list that was sent.
                        scope.send(batch.toList())
                        batch.clear()
                    }
                }
            } else {
                scope.send(batch.toList())
                batch.clear()
            }
        }

        currentJob?.cancelAndJoin()
        if (batch.isNotEmpty()) {
            scope.send(batch.toList())
            batch.clear()
        }
    }
}
