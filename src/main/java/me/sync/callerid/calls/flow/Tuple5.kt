package me.sync.callerid.calls.flow

/**
 * Five values of any types, destructured in order; the result of [zip].
 */
data class Tuple5<out A, out B, out C, out D, out E>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
)
