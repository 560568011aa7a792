/*
 * Turns stored event rows into upload batches, and keeps with each batch the ids of the rows it
 * holds. Each row is decoded through EventMapper. Rows that fail to decode are dropped, so their
 * ids appear in no result. The decoded events are grouped by four parameters. Each group becomes
 * one EventsBatchDC whose properties come from PropertiesMapper.
 */
package me.sync.callerid.internal.analytics.domain.data

import javax.inject.Inject

import me.sync.callerid.SdkProperties
import me.sync.callerid.internal.analytics.db.EventDTO
import me.sync.callerid.internal.analytics.domain.remote.EventsBatchDC

internal class EventBatchMapper @Inject constructor(
    private val properties: SdkProperties,
    private val propertiesMapper: PropertiesMapper,
    private val eventMapper: EventMapper,
) {

    /**
     * Groups come out in the order their key first appears in the input.
     */
    fun map(events: List<EventDTO>): List<Pair<List<Int>, EventsBatchDC>> {
        return events.mapNotNull { eventData ->
            eventMapper.map(eventData)
        }.groupBy { eventData ->

            // Missing params end up as "null" in the key, so events without params share one batch
            val params = eventData.event.params ?: emptyMap()
            val abVariant = params[AB_TEST_VARIANT].toString()
            val trigger = params[TRIGGER].toString()
            val overlayMode = params[OVERLAY_MODE].toString()
            val overlayDelay = params[OVERLAY_DELAY].toString()

            // The values are joined with no separator, so {ab_test_variant=B, trigger=call} gives
            // the key "Bcallnullnull".
            listOf(
                abVariant,
                trigger,
                overlayMode,
                overlayDelay,
            ).joinToString("")

        }.map { (_, eventDataList) ->

            val ids: List<Int> = eventDataList.map { it.localId }

            // The first event stands for its whole group, because the group key was built from
            // these same four values.
            val params = eventDataList[0].event.params ?: emptyMap()
            val abVariant = params[AB_TEST_VARIANT].toString()
            val trigger = params[TRIGGER].toString()
            val overlayMode = params[OVERLAY_MODE].toString()
            val overlayDelay = params[OVERLAY_DELAY].toString()

            // The ids are kept so that the caller can match the rows in storage to this batch.
            ids to EventsBatchDC(
                properties = propertiesMapper.map(
                    properties = properties,
                    abVariant = abVariant,
                    trigger = trigger,
                    overlayMode = overlayMode,
                    overlayDelay = overlayDelay,
                ),
                events = eventDataList.map { it.event }
            )
        }
    }

    companion object {
        const val AB_TEST_VARIANT = "ab_test_variant"
        const val TRIGGER = "trigger"
        const val OVERLAY_MODE = "overlay_mode"
        const val OVERLAY_DELAY = "overlay_delay"
    }

}
