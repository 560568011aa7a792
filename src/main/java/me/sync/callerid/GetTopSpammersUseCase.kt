/*
 * Loads the top-spammers list from the API behind a chain of early exits, each returning an empty
 * list: analytics setting off, a first app start in debug mode, or a stored update time inside the
 * quota window. Past the guards it logs database integrity, fetches the response and turns it into
 * TopSpammer items through TopSpammersLoader. It then stores the current time as session start and
 * resets setup.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.internal.api.data.result.GetTopSpammersResponseV2
import me.sync.callerid.sdk.CallerIdSdk

public class GetTopSpammersUseCase @Inject constructor(
    @ApplicationContext
    val context: Context,
    val api: CallerIdApi,
    val sdkInternalSettingsRepository: CallerIdSettings,
    val readTopSpammersUseCase: TopSpammersLoader,
    val topSpammersDatabaseProvider: DatabaseHolder,
) {
    public suspend fun getTopSpammers(
        isFirstAppStart: Boolean,
        force: Boolean,
    ): List<TopSpammer> {

        val tag = "GetTopSpammersUseCase"

        // check that the feature is enabled
        if (!sdkInternalSettingsRepository.isAnalyticsEnabled) {
            Debug.Log.d(tag, "getTopSpammers: feature not enabled -> cancel")
            return emptyList()
        }

        if (isFirstAppStart && sdkInternalSettingsRepository.isDebugMode) {
            Debug.Log.d(tag, "getTopSpammers: already fetched -> cancel")
            return emptyList()
        }

        // check quotas: one hour when forced, one day otherwise
        val interval = if (force) 3600000L else 86400000L
        val updatedTime = sdkInternalSettingsRepository.getUpdatedTime()
        // A negative stored time skips the quota check, and abs makes a stored time in the future
        // count as recent too.
        if (updatedTime >= 0 && Math.abs(System.currentTimeMillis() - updatedTime) < interval) {
            Debug.Log.d(tag, "getTopSpammers : queries quota-> cancel")
            return emptyList()
        }

        // reinit database if its integrity check fails
        reinitDatabaseIfNeed(tag)

        // fetch data
        val data: GetTopSpammersResponseV2 = backoffIOException(context, 2) {
            api.getTopSpammers()
        }

        val topSpammers = readTopSpammersUseCase.fetchTopSpammers(data)

        // save update time
        sdkInternalSettingsRepository.setSessionStart(System.currentTimeMillis())

        // Applying setup
        sdkInternalSettingsRepository.resetSetup()

        return topSpammers
    }

    /**
     * Only logs. When the integrity check fails it reports either that the holder is not ready or
     * the isMigrating state, and the latter also goes to Firebase.
     */
    private fun reinitDatabaseIfNeed(tag: String) {
        if (!topSpammersDatabaseProvider.isDatabaseIntegrityOk()) {

            val dbLoadingFailed = !topSpammersDatabaseProvider.isReady()
            if (dbLoadingFailed) {
                Debug.Log.v(tag, "reinitDatabaseIfNeed: libs loading failed: skip")

            } else {

                val message = "reinitDatabaseIfNeed: ${topSpammersDatabaseProvider.isMigrating()}"
                Debug.Log.v(tag, message)
                CallerIdSdk.logFirebaseMessage("GetTopSpammersUseCase: $message")
            }
        } else {
            Debug.Log.v(tag, "reinitDatabaseIfNeed: skip")
        }
    }
}
