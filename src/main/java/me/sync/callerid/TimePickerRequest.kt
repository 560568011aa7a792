/*
 * Every picked time becomes a SetReminderAction, which is handled by the same view model that
 * receives it.
 */
package me.sync.callerid

/**
 * Sets a call-back reminder at the time the user picked (epoch seconds).
 */
class TimePickerRequest(private val owner: AfterCallViewModel) : TimePickCallback {
    override fun invoke(time: Long) {
        owner.handleAction(SetReminderAction(time, owner))
    }
}
