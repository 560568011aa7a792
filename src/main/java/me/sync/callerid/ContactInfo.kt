package me.sync.callerid

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import me.sync.callerid.calls.view.ContactIcon

/**
 * What the in-call caller view shows about the caller once the lookup is done.
 */
data class ContactInfo(
    val type: CallType,
    val name: String,
    @ColorRes val nameColor: Int,
    val icon: ContactIcon,
    val phone: String?,
    val countryName: String,
    val spamReportsCount: Int,
    @ColorInt val bottomLineColor: Int,
)
