package me.sync.callerid

/**
 * One call as the SDK records it. [timestamp] is in epoch milliseconds, [duration] in seconds;
 * [contactPhone] is the number formatted for display and [normalizedNumber] its normalized form.
 */
data class CallInfo(
    val id: String,
    val phoneNumber: String,
    val contactPhone: String,
    val normalizedNumber: String,
    val duration: Long,
    val timestamp: Long,
    val type: CallLogType,
    val contactName: String,
    val company: String,
    val isRead: Boolean,
    val subscriptionId: Int?,
    val simNumber: String?,
    val isBlocked: Boolean,
)
