/*
 * Picks the blocked-contact label by priority: literal string, then resource id, then the lambda,
 * then the default blocked-number string when all are null.
 */
@file:JvmName("CidAfterSmsViewConfigKt")

package me.sync.callerid.sdk

import android.content.Context

import me.sync.sdkcallerid.R

fun CidAfterSmsViewConfig.blockedContactLabel(context: Context): String {
    return when {
        blockedContactLabel != null -> blockedContactLabel
        blockedContactLabelResId != null -> context.getString(blockedContactLabelResId)
        onDisplay != null -> onDisplay.invoke()
        else -> context.getString(R.string.cid_you_have_blocked_this_number)
    }
}
