/*
 * Lets a lazy delegate build an executor on first access; whoever holds the returned executor owns
 * its thread and its shutdown.
 */
package me.sync.callerid

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A function object for lazy(): each call makes a new single-thread executor, so the work given to
 * one runs in order, one task at a time.
 */
class ExecutorProvider : () -> ExecutorService {
    override fun invoke(): ExecutorService = Executors.newSingleThreadExecutor()
}
