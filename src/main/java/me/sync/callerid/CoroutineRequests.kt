package me.sync.callerid

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import kotlin.coroutines.cancellation.CancellationException
import me.sync.callerid.calls.debug.Debug

object CoroutineRequests {

    /**
     * Runs [request] for [worker]: success when it returns, a retry when it throws, until the
     * worker has been run [retryCount] times; then a failure.
     */
    suspend fun handleRequest(
        worker: CoroutineWorker,
        retryCount: Int,
        request: suspend () -> Unit,
    ): ListenableWorker.Result {
        return try {
            request()
            ListenableWorker.Result.success()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            logError(e)
            val attempt = worker.runAttemptCount
            Debug.Log.v("CoroutineRequests", "handleRequest: attempt $attempt of $retryCount failed: $e")
            if (attempt + 1 < retryCount) {
                ListenableWorker.Result.retry()
            } else {
                ListenableWorker.Result.failure()
            }
        }
    }
}
