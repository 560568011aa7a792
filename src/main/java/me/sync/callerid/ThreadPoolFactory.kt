package me.sync.callerid

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import me.sync.callerid.calls.debug.Debug

/**
 * A function object that builds the fixed-size pool ContactComputationScheduler uses as its lazy
 * initializer.
 */
object ThreadPoolFactory : () -> ExecutorService {
    override fun invoke(): ExecutorService {
        val cores = Runtime.getRuntime().availableProcessors()
        Debug.Log.v("CONTACTS", "contactComputationScheduler: cores = $cores")
        // Uses one thread more than the core count: on 4 cores the pool has 5 threads.
        return Executors.newFixedThreadPool(cores + 1)
    }
}
