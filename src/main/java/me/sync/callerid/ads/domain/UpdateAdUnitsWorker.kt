/*
 * WorkManager runs this once a day. It fills its fields through the SDK graph, then runs the
 * config update and turns the outcome into success or retry.
 */
package me.sync.callerid.ads.domain

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import javax.inject.Inject
import me.sync.callerid.CallerIdSettings
import me.sync.callerid.callerIdSdk
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.logError

class UpdateAdUnitsWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    /**
     * WorkManager builds the worker with only the context and params, so its dependencies are
     * injected as fields.
     */
    @Inject
    @Volatile
    lateinit var updateAdUnitsUseCase: UpdateAdUnitsUseCase

    @Inject
    @Volatile
    lateinit var internalSettingsRepository: CallerIdSettings

    /**
     * A failed fetch is retried by WorkManager.
     */
    override suspend fun doWork(): Result {
        // This must run before either field is read; reading a lateinit field earlier throws.
        callerIdSdk.inject(this)
        return try {
            val updated = updateAdUnitsUseCase.updateAdUnits()
            Debug.Log.d(TAG, "doWork: updated: $updated")
            // A false result from the update also leads to a retry.
            if (updated) Result.success() else Result.retry()
        } catch (e: Exception) {
            logError(e)
            Result.retry()
        }
    }

    companion object {
        const val TAG = "UpdateAdUnitsWorker"
    }
}
