/*
 * inSeconds takes either unit. For example, 1_600_000_000_000 becomes 1_600_000_000, while
 * 1_600_000_000 stays as it is.
 */
package me.sync.callerid

/**
 * Values at or above this are taken as milliseconds: as seconds they would lie thousands of
 * years ahead, as milliseconds they are any date after 1973.
 */
private const val MILLIS_THRESHOLD = 100_000_000_000L

/**
 * A unix timestamp in seconds, whether [timestamp] is given in seconds or in milliseconds.
 */
fun inSeconds(timestamp: Long): Long =
    if (timestamp >= MILLIS_THRESHOLD) timestamp / 1000L else timestamp

/**
 * Without a distinct JVM name, this extension and the top-level inSeconds(Long) would compile to
 * the same static signature.
 */
@JvmName("inSecondsOf")
fun Long.inSeconds(): Long = inSeconds(this)

/**
 * A duration in milliseconds as whole seconds.
 */
fun Long.toSeconds(): Long = this / 1000L
