/*
 * Reminder callback: Simple sets a reminder at now plus the delay in epoch seconds, Custom opens a
 * time picker when the router is not null, and other types do nothing.
 */
package me.sync.callerid

import org.threeten.bp.Instant

class ReminderHandler(private val owner: AfterCallViewModel) : ((ReminderData) -> Unit) {
    override fun invoke(reminder: ReminderData) {
        when (reminder.type) {
            DisplayMode.Simple -> {
                // For example, a delay of 3600 at epoch second 1000 gives 4600.
                val time = Instant.now().plusSeconds(reminder.delay).epochSecond
                owner.handleAction(SetReminderAction(time, owner))
            }
            DisplayMode.Custom -> {
                owner.router?.showTimePicker(TimePickerRequest(owner))
            }
            else -> {}
        }
    }
}
