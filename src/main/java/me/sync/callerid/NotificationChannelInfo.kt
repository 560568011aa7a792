/*
 * Bundles a channel identifier holder, display name and optional sound Uri.
 */
package me.sync.callerid

import android.net.Uri

data class NotificationChannelInfo(
    val notificationChannelId: ChannelInfoHolder,
    val channelName: String,
    val soundUri: Uri?,
)
