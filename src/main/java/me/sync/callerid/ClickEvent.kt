package me.sync.callerid

import androidx.annotation.DrawableRes

/**
 * One entry of the quick-reply dialog: a ready reply ([QuickReplyType.Simple]) or the entry to
 * write one's own message ([QuickReplyType.Custom]).
 */
data class ClickEvent(
    @DrawableRes val iconRes: Int,
    val text: String,
    val type: QuickReplyType,
)
