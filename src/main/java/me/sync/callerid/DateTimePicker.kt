/*
 * Lets the user pick a date and then a time through two chained platform dialogs, and delivers one
 * combined Date to onSelected. showDatePicker opens the date dialog. Picking a date opens the time
 * dialog, passing the chosen year, month and day along. Picking a time builds the Date. Both
 * dialogs go through addApplicationOverlayFlagIfNeed with the same useOverrideFlags.
 */
package me.sync.callerid

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.widget.DatePicker
import android.widget.TimePicker
import java.util.Calendar
import java.util.Date
import me.sync.sdkcallerid.R

private fun buildPickedDate(
    year: Int,
    month: Int,
    day: Int,
    onSelected: (Date) -> Unit,
    view: TimePicker?,
    hour: Int,
    minute: Int
) {
    val time = Calendar.getInstance()
    time.set(Calendar.YEAR, year)
    // The month is zero-based both in DatePickerDialog and in Calendar.MONTH, so it passes through
    // unchanged.
    time.set(Calendar.MONTH, month)
    time.set(Calendar.DAY_OF_MONTH, day)
    time.set(Calendar.HOUR_OF_DAY, hour)
    time.set(Calendar.MINUTE, minute)
    // Seconds are zeroed. Milliseconds keep whatever value Calendar.getInstance() gave.
    time.set(Calendar.SECOND, 0)
    onSelected(time.time)
}

private fun showTimePicker(
    context: Context,
    initTime: Calendar,
    useOverrideFlags: Boolean,
    onSelected: (Date) -> Unit,
    view: DatePicker,
    year: Int,
    month: Int,
    day: Int
) {
    // 24-hour mode. The initial hour and minute come from initTime, not from the date just picked.
    addApplicationOverlayFlagIfNeed(
        TimePickerDialog(
            context,
            R.style.CidDatePickerTimeDialogTheme,
            { timePicker, hour, minute ->
                buildPickedDate(year, month, day, onSelected, timePicker, hour, minute)
            },
            initTime.get(Calendar.HOUR_OF_DAY),
            initTime.get(Calendar.MINUTE),
            true,
        ),
        useOverrideFlags
    ).show()
}

fun showDatePicker(
    context: Context,
    useOverrideFlags: Boolean,
    initTime: Calendar,
    onSelected: (Date) -> Unit
) {
    addApplicationOverlayFlagIfNeed(
        DatePickerDialog(
            context,
            R.style.CidDatePickerDialogTheme,
            { view, year, month, day ->
                showTimePicker(context, initTime, useOverrideFlags, onSelected, view, year, month, day)
            },
            initTime.get(Calendar.YEAR),
            initTime.get(Calendar.MONTH),
            initTime.get(Calendar.DAY_OF_MONTH)
        ),
        useOverrideFlags
    ).show()
}
