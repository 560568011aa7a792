/*
 * Maps device contacts to simple contacts in parallel: the list is cut into chunks of
 * syncer.maxBatchSize, and each chunk is mapped in its own async job on syncer.dispatcher within
 * the caller's scope. The results are concatenated in chunk order, so the input order is kept.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import me.sync.callerid.contacts.base.legacy.model.DeviceContact
import me.sync.callerid.contacts.base.model.SimpleDeviceContact

class ChunkedContactsMapper(
    private val contacts: List<DeviceContact>,
    private val syncer: ContactComputationScheduler,
) {
    suspend operator fun invoke(
        scope: CoroutineScope
    ) : List<SimpleDeviceContact> = contacts.chunked(syncer.maxBatchSize)
        .map { chunk ->
            scope.async(syncer.dispatcher) {
                // Contacts for which the mapper returns null are dropped.
                chunk.mapNotNull {
                    syncer.deviceContactsMapper.toSimpleContact(it)
                }
            }
        }.awaitAll()
        .reduce { acc, list -> acc + list }
}
