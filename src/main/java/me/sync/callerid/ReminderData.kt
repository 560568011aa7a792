/*
 * Value holder for a reminder's delay, title and display mode.
 */
package me.sync.callerid

data class ReminderData(
    val delay: Long,
    val title: String,
    val type: DisplayMode,
) {
    override fun toString(): String = "Reminder(delay=$delay, title=$title, type=$type)"
}
