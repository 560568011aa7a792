/*
 * AdUnitsManager fetches the config right away in its own scope and schedules a unique periodic
 * job. Later refreshes are left to the worker, whose retries take over when a fetch fails.
 */
package me.sync.callerid.ads.domain

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import me.sync.callerid.calls.common.workManager
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.logError

/**
 * Fetches the SDK config once at init, then lets [UpdateAdUnitsWorker] refresh it daily.
 */
@Singleton
class AdUnitsManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val updateAdUnitsUseCase: UpdateAdUnitsUseCase,
) : RemoteConfigManager {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope. Fetches run on the IO
     * dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun init() {
        scope.launch {
            // A failed first fetch is only logged; the daily worker tries again later.
            try {
                val updated = updateAdUnitsUseCase.updateAdUnits()
                Debug.Log.d(TAG, "init: updated: $updated")
            } catch (e: Exception) {
                logError(e)
            }
        }

        // The one-day initial delay keeps the first periodic run from repeating the fetch just
        // launched. Each run waits until a network is connected.
        val request = PeriodicWorkRequestBuilder<UpdateAdUnitsWorker>(1, TimeUnit.DAYS)
            .setInitialDelay(1, TimeUnit.DAYS)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()
        // With KEEP, calling init again leaves the existing schedule and its timing alone instead
        // of restarting it.
        context.workManager.enqueueUniquePeriodicWork(
            UpdateAdUnitsWorker.TAG,
            ExistingPeriodicWorkPolicy.KEEP,
            request
        )
    }

    private companion object {
        const val TAG = "AdUnitsManager"
    }
}
