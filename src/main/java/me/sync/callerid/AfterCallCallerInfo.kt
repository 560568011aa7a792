/*
 * Immutable snapshot of everything the after-call screen shows about a caller: identity, icon,
 * colours, spam and block state, call details, and which action buttons are visible.
 */
package me.sync.callerid

import me.sync.callerid.calls.view.ContactIcon

data class AfterCallCallerInfo(
    val contactIconState: ContactIcon,
    val recognizedBySdk: Boolean,
    val contactName: String?,
    val contactNameStub: String?,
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
    val blockReason: CallExtras?
)
