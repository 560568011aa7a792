/*
 * track hands each event to a coroutine and returns. The coroutine gets the whole use case, whose
 * context, DAO and mapper are left non-private.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.internal.analytics.db.EventsDao
import me.sync.callerid.internal.analytics.domain.TrackEventCoroutine
import me.sync.callerid.internal.analytics.domain.data.EventMapper

/**
 * Stores analytics events in the events database and schedules their upload. track returns at
 * once; each event is stored by a TrackEventCoroutine in this use case's scope.
 */
class TrackEventUseCase @Inject internal constructor(
    @ApplicationContext val context: Context,
    val eventsDao: EventsDao,
    internal val eventMapper: EventMapper,
) {
    /**
     * One scope per instance, created when the use case is constructed.
     */
    private val scope = ReusableCallerIdScope.create()

    fun track(event: String, category: String, params: Map<String, String>) {
        scope.launch {
            // this@TrackEventUseCase is needed because a bare this inside launch is the coroutine
            // scope.
            TrackEventCoroutine(this@TrackEventUseCase, event, category, params).track()
        }
    }
}
