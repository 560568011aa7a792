/*
 * Supplies a fresh single-thread executor on each call; Debug uses it as a lazy initializer.
 */
package me.sync.admob.common

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object SingleThreadExecutorProvider : () -> ExecutorService {
    /**
     * general ordered single thread
     */
    override fun invoke(): ExecutorService {
        return Executors.newSingleThreadExecutor()
    }
}
