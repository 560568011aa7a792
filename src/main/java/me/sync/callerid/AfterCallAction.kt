/*
 * Describes one after-call action as an id, an optional drawable and a text resource, and provides
 * the built-in actions as shared constants. Because it is a data class, two actions are equal only
 * when id, icon and text all match.
 */
package me.sync.callerid

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import me.sync.sdkcallerid.R

data class AfterCallAction(
    override val id: Any,
    @DrawableRes val iconRes: Int?,
    @StringRes val textRes: Int
) : ActionItem {
    override fun toString(): String = "CidAfterCallAction(id=$id, icon=$iconRes, text=$textRes)"

    companion object {
        @JvmField
        val WHATSAPP: AfterCallAction = AfterCallAction(-1, R.drawable.cid_ic_whatsapp_icon, R.string.cid_whatsup)
        @JvmField
        val TEXT_MESSAGE: AfterCallAction = AfterCallAction(-2, R.drawable.cid_ic_message, R.string.cid_text_message)
        @JvmField
        val QUICK_REPLY: AfterCallAction = AfterCallAction(-3, R.drawable.cid_ic_quick_message, R.string.cid_quick_replies)
        @JvmField
        val CALL_ME_BACK: AfterCallAction = AfterCallAction(-4, null, R.string.cid_call_me_back)
        @JvmField
        val BUSY: AfterCallAction = AfterCallAction(-5, null, R.string.cid_sorry_i_m_busy)
        @JvmField
        val CUSTOM_MESSAGE: AfterCallAction = AfterCallAction(-6, null, R.string.cid_type_custom_message)
        @JvmField
        val TELEGRAM: AfterCallAction = AfterCallAction(-7, R.drawable.cid_ic_telegram_icon, R.string.cid_telegram)
    }
}
