/*
 * Bundles the values for one contact entry: icon state, name and location (both nullable), phone,
 * colors, spam count, call time and type, button visibility flags and an optional block reason.
 */
package me.sync.callerid

import me.sync.callerid.calls.view.ContactIcon

data class AfterSmsContactInfo(
    val contactIconState: ContactIcon,
    val recognizedBySdk: Boolean,
    val contactName: String?,
    val contactColorResId: Int,
    val isEditNameBtnVisible: Boolean,
    val spamCount: Int,
    val contactPhone: String,
    val tickerColor: Int,
    val callTime: String,
    val callType: CallLogType,
    val blockButtonVisible: Boolean,
    val isWhatsUpBtnVisible: Boolean,
    val isTelegramBtnVisible: Boolean,
    val contactLocation: String?,
    val isDeviceContact: Boolean,
    val blockReason: CallerCategory?,
)
