package me.sync.callerid

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A call-back reminder set from the after-call screen. [date] is the time to remind, in epoch
 * seconds.
 */
@Parcelize
data class AfterCallEvent(
    val date: Long,
    val contactInfo: ReminderContactInfo,
    val eventUuid: String,
    val callbackType: CallbackType,
) : Parcelable
