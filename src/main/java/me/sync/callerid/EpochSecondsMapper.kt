/*
 * Converts a Date to epoch seconds, logs the raw and converted values, and passes the seconds to
 * the callback.
 */
package me.sync.callerid

import java.util.Date

import org.threeten.bp.Instant

import me.sync.callerid.calls.debug.Debug

class EpochSecondsMapper(private val callback: (Long) -> Unit): (Date) -> Unit {
    override fun invoke(date: Date) {
        val instant = Instant.ofEpochMilli(date.time)
        Debug.Log.v("AfterCallNavigation", "Time: $date : ${date.time}:: $instant :: ${instant.epochSecond}")
        // epochSecond rounds down, so 1500 ms gives 1 and -500 ms gives -1.
        callback(instant.epochSecond)
    }
}
