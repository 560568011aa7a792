/*
 * Immutable after-SMS screen state; highlightedMessage and otpCode may be null, and equality
 * compares all six fields.
 */
package me.sync.callerid

data class AfterSmsViewState(
        val contactInfo: AfterSmsContactInfo,
        val smsMessage: SmsMessage2,
        val highlightedMessage: CharSequence?,
        val otpCode: String?,
        val additionalMessages: SmsMessages,
        val scroll: Boolean
)
