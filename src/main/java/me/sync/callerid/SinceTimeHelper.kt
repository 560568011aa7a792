/*
 * Turns timestamps into display strings, using the SDK's resources and the system time format.
 */
package me.sync.callerid

import android.content.Context
import android.text.format.DateFormat
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Date
import javax.inject.Inject
import me.sync.sdkcallerid.R

/**
 * Texts for how long ago something happened and for a time of day, in the user's locale.
 */
class SinceTimeHelper @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    /**
     * "Call was blocked … ago" for a time in epoch milliseconds, counted in whole minutes.
     */
    fun getSinceTimeText(timeMs: Long): String {
        // Integer division drops partial minutes: 150 000 ms ago gives 2, and 59 999 ms gives 0. A
        // time in the future gives a negative difference, which coerceAtLeast turns into 0, so it
        // reads as less than a minute.
        val minutes = ((System.currentTimeMillis() - timeMs) / 60_000L).coerceAtLeast(0L)
        return when (minutes) {
            0L -> context.getString(R.string.cid_call_was_blocked_less_than_a_minute_message)
            1L -> context.getString(R.string.cid_call_was_blocked_one_minute_ago)
            else -> context.getString(R.string.cid_call_was_blocked_minutes_ago, minutes.toInt())
        }
    }

    /**
     * The time of day of [date], in the 12- or 24-hour format the user has chosen.
     */
    fun getTime(date: Date): String = DateFormat.getTimeFormat(context).format(date)
}
