/*
 * Records one analytics event on the IO context: the name, value and params are mapped to an
 * EventDTO and stored through the DAO, and then SendEventsWorker is enqueued on the main context
 * with a null duration. If mapping yields null, nothing is stored or scheduled.
 */
package me.sync.callerid.internal.analytics.domain

import me.sync.callerid.TrackEventUseCase
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.flow.withMainContext
import me.sync.callerid.internal.analytics.db.EventDTO

class TrackEventCoroutine(
    private val tracker: TrackEventUseCase,
    private val eventName: String,
    private val eventValue: String,
    private val params: Map<String, String>,
) {

    suspend fun track() {
        withIoContext {
            val event: EventDTO = tracker.eventMapper.map(eventName, eventValue, params)
                ?: return@withIoContext

            tracker.eventsDao.insert(event)

            withMainContext {
                SendEventsWorker.Scheduler.enqueue2(
                    appContext = tracker.context,
                    duration = null
                )
            }

        }
    }
}
