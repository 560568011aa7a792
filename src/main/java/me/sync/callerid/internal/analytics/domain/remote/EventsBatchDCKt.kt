package me.sync.callerid.internal.analytics.domain.remote

/**
 * The number of events in the batch.
 */
internal fun EventsBatchDC.getSize(): Int = events.size
