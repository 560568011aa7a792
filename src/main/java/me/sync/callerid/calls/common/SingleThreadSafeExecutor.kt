/*
 * Runs submitted tasks one at a time on a single background thread, catching any Exception a task
 * throws and passing it to ErrorLogger so later tasks still run; instances come only from the
 * companion factory.
 */
package me.sync.callerid.calls.common

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import me.sync.callerid.ErrorLogger

class SingleThreadSafeExecutor private constructor() : Executor {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    override fun execute(command: Runnable) {
        executor.execute {
            try {
                command.run()
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
        }
    }

    companion object {
        fun newSingleThreadExecutor(): SingleThreadSafeExecutor {
            return SingleThreadSafeExecutor()
        }
    }
}
