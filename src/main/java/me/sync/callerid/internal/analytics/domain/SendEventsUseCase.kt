/*
 * Uploads stored analytics events and prunes the event table. sendEvents first throttles on the
 * last successful send time, and re-enqueues SendEventsWorker when it is too soon. Otherwise
 * prepareBatches deletes expired and surplus rows and maps the rest into pairs of row ids and
 * request batches. Each valid batch is uploaded, and its rows are deleted on success. Every
 * deletion goes through deleteIdsInChunks inside one database transaction per call.
 */
package me.sync.callerid.internal.analytics.domain

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.math.abs
import me.sync.callerid.CallerIdAnalyticsApi
import me.sync.callerid.CallerIdSettings
import me.sync.callerid.EventTimestampComparator
import me.sync.callerid.getNowUnixLong
import me.sync.callerid.isZero
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.internal.analytics.db.AnalyticsDatabase
import me.sync.callerid.internal.analytics.db.EventDTO
import me.sync.callerid.internal.analytics.db.EventsDao
import me.sync.callerid.internal.analytics.domain.data.EventBatchMapper
import me.sync.callerid.internal.analytics.domain.remote.EventsBatchDC
import me.sync.callerid.internal.analytics.domain.remote.getSize

class SendEventsUseCase @Inject internal constructor(
    @ApplicationContext private val context: Context,
    private val callerIdAnalyticsApi: CallerIdAnalyticsApi,
    private val sdkSettingsRepository: CallerIdSettings,
    private val eventsDao: EventsDao,
    private val mapper: EventBatchMapper,
    private val database: AnalyticsDatabase,
) {
    // ids per delete statement
    private val safeLimit = 989

    /**
     * All chunks are deleted inside a single transaction, so a throwing delete rolls back the
     * chunks already removed.
     */
    fun deleteEvents(batch: List<Int>) {
        Debug.Log.v("SendEventsUseCase", "deleteEvents")
        database.runInTransaction {
            deleteIdsInChunks(batch, this)
        }
    }

    /**
     * Splits ids into chunks of safeLimit. For example, 2,000 ids give deletes of 989, 989 and 22.
     */
    private fun SendEventsUseCase.deleteIdsInChunks(
        batch: List<Int>,
        sendEventsUseCase: SendEventsUseCase
    ) {
        val ids = batch
        for (chunk in ids.chunked(safeLimit)) {
            sendEventsUseCase.eventsDao.deleteSync(chunk)
        }
    }

    fun deleteEventDtos(batch: List<EventDTO>) {
        // Duplicate ids are collapsed so each row id is deleted once.
        val ids = batch.map { it.id }.distinct()
        database.runInTransaction {
            deleteIdsInChunks(ids, this)
        }
    }

    internal suspend fun prepareBatches(): List<Pair<List<Int>, EventsBatchDC>> {
        Debug.Log.v("SendEventsUseCase", "prepareRequest")

        val events = eventsDao.getAll()
        val now = getNowUnixLong()
        // analyticsMaxTime is in seconds; without it the window is 365 days, i.e. 31,536,000 s.
        val oneYearAgo = now - (sdkSettingsRepository.remoteConfig.analyticsMaxTime?.toLong() ?: (365 * 24 * 60 * 60L))

        // If the cutoff is not positive, for example because analyticsMaxTime exceeds now, the
        // fixed value 31,536,000 becomes the cutoff.
        val olderThanOneYear = events.filter { it.timestamp < if (oneYearAgo > 0) oneYearAgo else 365 * 24 * 60 * 60L }
        val oldIds = olderThanOneYear.map { it.id }.distinct()
        if (olderThanOneYear.isNotEmpty()) {
            olderThanOneYear.let(::deleteEventDtos)
        }

        // Expired rows are already gone from the database and are dropped here so they are not
        // mapped into batches.
        var filtered = events.filterNot { oldIds.contains(it.id) }

        val limit = sdkSettingsRepository.remoteConfig.analyticsMaxCount ?: 1000
        val extra = filtered.count() - limit
        // With 1,200 rows against the default limit of 1,000, extra is 200. The last 200 in
        // comparator order are deleted and the first 1,000 are kept.
        if (extra > 0) {
            val sorted = filtered.sortedWith(EventTimestampComparator<EventDTO>())
            val endEventsToDelete = sorted.takeLast(extra)
            endEventsToDelete.let(::deleteEventDtos)
            filtered = sorted.take(limit)
        }

        return mapper.map(filtered)
    }

    // Needs events and a device id; batches of at most 100 also need a latest timestamp outside 1..86400.
    private fun isValidSendRequest(batch: EventsBatchDC): Boolean {
        val deviceUuid = batch.properties.deviceUuid
        if (deviceUuid == null) {
            Debug.Log.v("SendEventsUseCase", "isValidSendRequest: empty uuid!")
        }
        if (batch.events.isEmpty() || deviceUuid == null) {
            return false
        }
        if (batch.getSize() > 100) {
            return true
        }
        val latest = batch.events.maxOfOrNull { it.timestamp } ?: return false
        return !(latest > 0L && latest <= 86400L)
    }

    suspend fun sendEvents(): Boolean {
        Debug.Log.v("SendEventsUseCase", "sendEvents: ${(sdkSettingsRepository.remoteConfig.analyticsFrequency?.toLong()?.let { it * 1000 } ?: (5 * 60 * 1000L))} :: ${sdkSettingsRepository.eventsSentTime}")

        val last = sdkSettingsRepository.eventsSentTime
        // analyticsFrequency is multiplied by 1000 into milliseconds, with a default of 300,000.
        val frequency = sdkSettingsRepository.remoteConfig.analyticsFrequency?.toLong()?.let { it * 1000 } ?: (5 * 60 * 1000L)
        // If the last successful send was, say, 30,000 ms ago with a 60,000 ms frequency, the
        // worker is re-enqueued with the frequency and nothing is sent. abs makes a clock set
        // backwards count as recent. A negative eventsSentTime skips the check.
        if (last >= 0L && (abs(System.currentTimeMillis() - last) < frequency)) {
            Debug.Log.v("SendEventsUseCase", "sendEvents -> cancel")
            val nextFrequency = sdkSettingsRepository.remoteConfig.analyticsFrequency?.toLong()?.let { it * 1000 } ?: (5 * 60 * 1000L)
            SendEventsWorker.Scheduler.enqueue2(
                context,
                nextFrequency
            )
            return false
        }

        var result = true
        val batches = prepareBatches()
        for (pair in batches) {
            val rowIds = pair.first
            val dto = pair.second
            Debug.Log.v("SendEventsUseCase", "sendAnalytics: ${dto.events.size}")
            // An invalid batch keeps its rows stored, and the loop still goes on to the remaining
            // batches.
            val isValid = isValidSendRequest(dto)
            if (isValid) {
                Debug.Log.v("SendEventsUseCase", "sendAnalytics start")
                val resp = backoffIOException(context, 2) {
                    Debug.Log.v(
                        "ANALYTICS",
                        "uploadEvents: \n ${dto.events.map { it.name + "\n" }} "
                    )
                    callerIdAnalyticsApi.invoke(dto)
                }

                // Only a zero response deletes the batch's rows. Otherwise they remain for a later
                // run.
                if (resp.isZero()) {
                    deleteEvents(rowIds)
                    Debug.Log.v("SendEventsUseCase", "sendAnalytics success")
                } else {
                    Debug.Log.v("SendEventsUseCase", "sendAnalytics done")
                    result = false
                }
            } else {
                Debug.Log.v("SendEventsUseCase", "sendAnalytics canceled")
                result = false
            }
        }
        // The send time advances only if every batch succeeded, which includes having no batches.
        // Any failure leaves the throttle window unchanged.
        if (result) {
            sdkSettingsRepository.eventsSentTime = System.currentTimeMillis()
        }
        return result
    }
}
