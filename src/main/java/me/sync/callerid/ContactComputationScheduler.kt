/*
 * Holds one contact-computation thread pool from ThreadPoolFactory, shown both as an
 * ExecutorService and as a coroutine dispatcher, with a batch limit of 200.
 */
package me.sync.callerid

import java.util.concurrent.ExecutorService

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.asCoroutineDispatcher

@Singleton
class ContactComputationScheduler @Inject constructor(
    val deviceContactsMapper: DeviceContactMapper,
) {
    private val executorLazy = lazy(ThreadPoolFactory)
    /**
     * Reading executor here forces executorLazy during construction. executorLazy must stay
     * declared above this line, or it is still null when read.
     */
    val dispatcher = executor.asCoroutineDispatcher()
    val executor: ExecutorService get() = executorLazy.value
    val maxBatchSize = 200
}
