/*
 * Pairs one decoded event with the id of the stored row it was read from.
 */
package me.sync.callerid.internal.analytics.domain.data

import me.sync.callerid.internal.analytics.domain.remote.EventDC

internal data class EventBC(
    val localId: Int,
    val event: EventDC
)
