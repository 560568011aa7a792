/*
 * Uploads stored analytics events as a WorkManager job and holds the scheduler that queues it.
 * doWork injects its dependencies, skips sending while the privacy policy is not accepted, and
 * otherwise calls SendEventsUseCase. Scheduler.enqueue2 queues one network-bound run under the
 * unique name TAG.
 */
package me.sync.callerid.internal.analytics.domain

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import me.sync.callerid.PrivacySettingsRepository
import me.sync.callerid.callerIdSdk
import me.sync.callerid.calls.common.workManager
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.logError

/**
 * Uploads the stored analytics events. Nothing is sent before the privacy policy is accepted; the
 * events stay stored until then.
 */
class SendEventsWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    @Inject
    @Volatile
    lateinit var sendEventsUseCase: SendEventsUseCase

    @Inject
    @Volatile
    lateinit var privacySettingsRepository: PrivacySettingsRepository

    /**
     * A network failure left after the use case's own retries is retried by WorkManager. A batch
     * the server refuses stays stored for the next run.
     */
    override suspend fun doWork(): Result {
        // Must run first, because the lateinit fields are unset until then.
        callerIdSdk.inject(this)
        if (!privacySettingsRepository.isPrivacyPolicyAccepted()) {
            Debug.Log.d(TAG, "doWork: privacy policy not accepted")
            // Returning success rather than retry makes WorkManager drop the job, and a later
            // enqueue2 starts a new one.
            return Result.success()
        }
        return try {
            val sent = sendEventsUseCase.sendEvents()
            Debug.Log.d(TAG, "doWork: sent: $sent")
            Result.success()
        } catch (e: Exception) {
            logError(e)
            Result.retry()
        }
    }

    object Scheduler {

        /**
         * Schedules one upload, after [duration] ms when given. Without a delay (a new event) an
         * upload already pending or running is kept; with one (the next run after a throttled
         * one) it replaces the pending one.
         */
        fun enqueue2(appContext: Context, duration: Long?) {
            // The network constraint holds the run until any connection is available, without
            // preferring Wi-Fi or unmetered networks.
            val request = OneTimeWorkRequestBuilder<SendEventsWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .apply { if (duration != null) setInitialDelay(duration, TimeUnit.MILLISECONDS) }
                .build()
            // Uniqueness is by TAG, so at most one run waits at a time. Two new events in a row
            // enqueue only once under KEEP, while enqueue2(ctx, 60000) cancels a waiting run and
            // starts a fresh one-minute wait.
            appContext.workManager.enqueueUniqueWork(
                TAG,
                if (duration == null) ExistingWorkPolicy.KEEP else ExistingWorkPolicy.REPLACE,
                request
            )
        }
    }

    companion object {
        const val TAG = "SendEventsWorker"
    }
}
