/*
 * Resolves the label text in this order: plain string, then resource id, then getter; with none
 * set, the built-in blocked-number string is used.
 */
@file:JvmName("CidAfterCallViewConfigKt")

package me.sync.callerid.sdk

import android.content.Context
import me.sync.sdkcallerid.R

fun CidAfterCallViewConfig.blockedContactLabel(context: Context): String {
    return when {
        blockedContactLabel != null -> blockedContactLabel
        blockedContactLabelResId != null -> context.getString(blockedContactLabelResId)
        // The getter runs on every call, so its text is computed at display time.
        onDisplay != null -> onDisplay.invoke()
        else -> context.getString(R.string.cid_you_have_blocked_this_number)
    }
}
