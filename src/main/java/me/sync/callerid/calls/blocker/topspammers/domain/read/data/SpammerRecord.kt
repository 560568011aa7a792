package me.sync.callerid.calls.blocker.topspammers.domain.read.data

import com.google.gson.annotations.SerializedName

/**
 * One JSON line of the downloaded top-spammers file. Every field may be missing.
 */
data class SpammerRecord(
    @SerializedName("phone_number")
    val phoneNumber: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("is_spammer")
    val isSpammer: Boolean?,
    @SerializedName("spam_count")
    val spamCount: Int?,
)
