/*
 * Builds and posts the notifications for blocked calls on a dedicated block channel whose sound
 * follows the user's ringtone setting. Constructing the singleton deletes and recreates that
 * channel. Both notification methods read the app icon and the channel sound again on every call.
 * The general block notice always reuses one process-wide id, so each new notice replaces the last
 * one. Per-number notices are keyed by the hash code of the number.
 */
package me.sync.callerid

import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import me.sync.callerid.calls.common.applicationIconBitmap
import me.sync.callerid.calls.common.getDrawableBitmapCompat
import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidUnblockReceiver
import me.sync.sdkcallerid.R

@Singleton
class BlockNotificationManager @Inject constructor(
    @ApplicationContext private val context: Context,
    @Named("cid") preferences: SharedPreferences,
    private val notification: NotificationHelper,
    private val ringtonePicker: NotificationSettingsHolder,
    private val activityNavigationManager: AfterCallNavigator,
    private val applicationType: CidApplicationType,
) {
    /**
     * Holds the block channel id together with the cid preferences, and both builders ask it for
     * the channel to post on.
     */
    private val blockChannel = ChannelInfoHolder(
        CID_BLOCK_CID,
        preferences,
        "blockChannelId",
    )

    companion object {
        const val CID_BLOCK_CID = "blocked_channel_id"

        // Generated once when the companion is initialized, so its hash code stays the same
        // notification id for the whole process.
        val notificationUuid: String = newUuid()
    }

    /**
     * Android ignores sound changes to a channel that already exists, so deleting it first lets
     * the recreated channel carry the current sound.
     */
    init {
        NotificationUtils.deleteChannel(context, CID_BLOCK_CID)
        NotificationUtils.createChannel(context, getBlockChannelInfo())
    }

    fun getBlockChannelInfo(): NotificationChannelInfo {
        // If no ringtone is set, or parsing it throws, the let yields null and the elvis falls
        // back to the system default notification sound. If that lookup also throws, the channel
        // gets no sound.
        val soundUri: Uri? =
            ringtonePicker.userSettings.getRingtoneUri()?.let { uriString ->
                try {
                    Uri.parse(uriString)
                } catch (e: Exception) {
                    logError(e)
                    null
                }
            } ?: try {
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            } catch (e: Exception) {
                logError(e)
                null
            }
        Debug.Log.v("NotificationRingtonePicker", "Current: $soundUri")
        return NotificationChannelInfo(
            blockChannel,
            context.getString(R.string.cid_channel_name_block_id),
            soundUri
        )
    }

    fun showBlockNotification(context: Context, text: Int) {
        val applicationIcon: IconCompat? = applicationIcon
        // CallerId apps use the app name as the title, while Game and General apps use the spam
        // blocker string. The title comes from the injected application context, but the body text
        // comes from the context passed in.
        val title = when (applicationType) {
            CidApplicationType.CallerId ->
                this.context.getSdkApplicationName()
            CidApplicationType.Game,
            CidApplicationType.General ->
                this.context.getString(R.string.spam_blocker)
        }
        val notificationBuilder =
            NotificationCompat.Builder(context, blockChannel.getChannelId())
                .let {
                    // The small icon is set only when a bitmap could be loaded; otherwise no small
                    // icon is set here.
                    if (applicationIcon != null)
                        it.setSmallIcon(applicationIcon)
                    else
                        it
                }
                .setContentTitle(title)
                .setContentText(context.getString(text))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setSound(getBlockChannelInfo().soundUri)
        NotificationHelper.showNotification(notification, notificationUuid.hashCode(), notificationBuilder)
    }

    /**
     * Tells the user that a call from [formattedNumber] was blocked and offers to unblock it. The
     * notification id is the number's hash code, which CidUnblockReceiver dismisses.
     */
    fun showBlockedNotification(context: Context, formattedNumber: String, reason: CallExtras) {
        Debug.Log.v("BlockNotificationManager", "showBlockedNotification: $formattedNumber :: $reason")
        val applicationIcon: IconCompat? = applicationIcon
        // Every number uses the same fixed request code. FLAG_IMMUTABLE stops the receiver from
        // altering the intent, and FLAG_UPDATE_CURRENT replaces the extras of a matching pending
        // intent that already exists.
        val unblockIntent = PendingIntent.getBroadcast(
            context,
            CidUnblockReceiver.REQUEST_CODE,
            CidUnblockReceiver.createIntent(formattedNumber, context),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notificationBuilder =
            NotificationCompat.Builder(context, blockChannel.getChannelId())
                .let {
                    if (applicationIcon != null)
                        it.setSmallIcon(applicationIcon)
                    else
                        it
                }
                .setContentTitle(context.getString(R.string.cid_phone_blocked_notification))
                .setContentText(formattedNumber)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setSound(getBlockChannelInfo().soundUri)
                .addAction(0, context.getString(R.string.cid_unblock), unblockIntent)
        NotificationHelper.showNotification(notification, formattedNumber.hashCode(), notificationBuilder)
    }

    /**
     * Recomputed on every read and never cached. CallerId apps use the launcher icon bitmap and
     * other app types use the big spammer drawable; a null bitmap gives a null icon.
     */
    val applicationIcon: IconCompat? get() {
        val applicationIconBitmap: Bitmap? = when (applicationType) {
            CidApplicationType.CallerId ->
                context.applicationIconBitmap
            CidApplicationType.Game,
            CidApplicationType.General ->
                context.getDrawableBitmapCompat(R.drawable.cid_ic_big_spammer)
        }
        return applicationIconBitmap?.let(IconCompat::createWithBitmap)
    }
}
