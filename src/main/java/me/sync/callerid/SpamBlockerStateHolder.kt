/*
 * Holds spam blocker state and drives the top-spammers download through WorkManager. init starts
 * two collectors in the holder's own scope: one logs the worker's state, and the other enqueues a
 * download when the blocking setting is on. All downloads share one unique work name, so repeated
 * triggers don't stack. A list can also be fetched directly and kept in topSpammers.
 */
package me.sync.callerid

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import me.sync.callerid.calls.blocker.topspammers.GetTopSpammerWorker
import me.sync.callerid.calls.common.workManager
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.sdk.settings.CidSpamBlockerSettingsRepository

@Singleton
class SpamBlockerStateHolder @Inject constructor(
    @ApplicationContext val context: Context,
    val sdkSpamBlockerSettings: CidSpamBlockerSettingsRepository,
    val checkGetTopSpammersUseCase: CanGetTopSpammersUseCase,
    val getTopSpammersUseCase: GetTopSpammersUseCase,
) : CidTopSpammersManagerInternal {

    val scope: ReusableCallerIdScope = ReusableCallerIdScope.create()
    val checkResult = MutableStateFlow(BlockedIncomingCheckResult())
    /**
     * Replaced as a whole by storeTopSpammers.
     */
    val topSpammers = MutableStateFlow(TopSpammerState())

    /**
     * Logs the download's state, and schedules a download whenever the user's top-spammers switch
     * is (or turns) on.
     */
    override fun init() {
        // Both collectors run until scope is cleared. Each call to init launches another pair, so
        // it is meant to run once.
        WorkerStateFlow(context.workManager.getWorkInfosForUniqueWorkFlow(GetTopSpammerWorker.TAG))
            .doOnNext(TopSpammerStateLogger()::invoke)
            .launchIn(scope)

        // distinctUntilChanged comes before filter, so a repeated true does not enqueue again.
        // Only the first true value or a change from false to true does.
        BlockTopSpammersFlow(sdkSpamBlockerSettings.observeSettings())
            .distinctUntilChanged()
            .filter { it }
            .doOnNext { onCheckTopSpammers() }
            .launchIn(scope)
    }

    /**
     * A download already waiting or running is kept.
     */
    override fun onCheckTopSpammers() {
        Debug.Log.v(TAG, "onCheckTopSpammers")
        // Requires a connected network, so the work waits while the device is offline.
        val request = OneTimeWorkRequestBuilder<GetTopSpammerWorker>()
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()
        // The worker's tag doubles as the unique work name, the same name init observes.
        context.workManager.enqueueUniqueWork(GetTopSpammerWorker.TAG, ExistingWorkPolicy.KEEP, request)
    }

    /**
     * Setup completion triggers the same keep-if-existing download.
     */
    fun onSetupCompleted() {
        onCheckTopSpammers()
    }

    /**
     * Loads the list at once, outside the worker; the daily quota is shortened to an hour.
     */
    suspend fun loadTopSpammers(): List<TopSpammer> =
        getTopSpammersUseCase.getTopSpammers(isFirstAppStart = false, force = true)

    /**
     * Only updates the in-memory flow; nothing here persists the list.
     */
    fun storeTopSpammers(loaded: List<TopSpammer>) {
        topSpammers.value = TopSpammerState(loaded)
    }

    private companion object {
        const val TAG = "SpamBlockerStateHolder"
    }
}
