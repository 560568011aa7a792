/*
 * Schedules a callback reminder at reminderTime for the number shown after a call, then confirms
 * with a toast.
 */
package me.sync.callerid

import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug
import me.sync.sdkcallerid.R

class SetReminderAction(
    private val reminderTime: Long,
    private val viewModel: AfterCallViewModel,
) : () -> Unit {
    override fun invoke() {
        Debug.Log.v("AfterCallViewModel", "onSetReminder: $reminderTime")

        // The !! throws if the contact info, its call info or its phone number is null, so this
        // must only run once the flow holds a number. The number is converted to E.164 before it
        // is stored.
        val phone = viewModel.phoneNumberHelper.e164(
            (viewModel.contactInfoFlow.value?.callInfo?.phoneNumber)!!.also {
                Debug.Log.v("Phone", "requireFormattedPhone: $it")
            }
        )
        // Each invocation sends an event with a new uuid, and the display name may be null.
        viewModel.reminderManager.onAfterCallEvent(
            AfterCallEvent(
                date = reminderTime,
                contactInfo = ReminderContactInfo(
                    phone = phone,
                    displayName = viewModel.contactInfoFlow.value?.getDisplayName()
                ),
                eventUuid = newUuid(),
                callbackType = CallbackType.Callback
            )
        )

        viewModel.context.toast(R.string.cid_done)
    }
}
