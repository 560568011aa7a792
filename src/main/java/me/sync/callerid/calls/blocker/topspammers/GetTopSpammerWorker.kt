/*
 * Background WorkManager job that fetches the top spammers list when a use case allows it,
 * retrying the fetch once at once on certain failures. Both use cases are injected into the
 * lateinit fields at the start of doWork. The work runs inside CoroutineRequests.handleRequest
 * with a retry count of 10, whose return value becomes the worker Result.
 */
package me.sync.callerid.calls.blocker.topspammers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import javax.inject.Inject
import me.sync.callerid.ApiService
import me.sync.callerid.CanGetTopSpammersUseCase
import me.sync.callerid.CoroutineRequests
import me.sync.callerid.GetTopSpammersUseCase
import me.sync.callerid.callerIdSdk
import me.sync.callerid.getHttpCode
import me.sync.callerid.isHttp
import me.sync.callerid.calls.flow.withIoContext

class GetTopSpammerWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    /**
     * Volatile because inject writes these fields and coroutine code that may run on another
     * thread reads them later.
     */
    @Inject
    @Volatile
    lateinit var canGetTopSpammersUseCase: CanGetTopSpammersUseCase

    @Inject
    @Volatile
    lateinit var getTopSpammersUseCase: GetTopSpammersUseCase

    override suspend fun doWork(): ListenableWorker.Result {
        // Must run before handleRequest, because reading an uninjected lateinit field throws
        // UninitializedPropertyAccessException.
        callerIdSdk.inject(this)

        return CoroutineRequests.handleRequest(this, retryCount = 10) {
            // When this check is false, nothing is fetched and the block simply completes.
            if (canGetTopSpammersUseCase.canGetTopSpammers()) {
                withIoContext {
                    try {
                        getTopSpammersUseCase.getTopSpammers(
                            isFirstAppStart = false,
                            force = false
                        )
                    } catch (e: Throwable) {
                        // При помилці 404 або зупинці парсингу перезапускаємо процес,
                        // але лиш один раз
                        val isHttpError404 = e.isHttp && e.getHttpCode() == 404
                        // A failure of the second call is not caught here and propagates to
                        // handleRequest; all other errors are rethrown unchanged.
                        if (isHttpError404 || e is ApiService.StopParsingException) {
                            getTopSpammersUseCase.getTopSpammers(
                                isFirstAppStart = false,
                                force = false
                            )
                        } else {
                            throw e
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "GetTopSpammerWorker"
    }

}
