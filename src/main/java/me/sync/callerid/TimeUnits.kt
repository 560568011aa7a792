package me.sync.callerid

import java.util.concurrent.TimeUnit

/**
 * SMS times are kept in seconds; this gives the milliseconds that Date and the clock use.
 */
fun inMillis(timeSeconds: Long): Long = TimeUnit.SECONDS.toMillis(timeSeconds)
