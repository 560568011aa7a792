/*
 * Rebuilds the reminder notification channel whenever this singleton is constructed. It deletes
 * the channel under the fixed bare id, then creates it again with a localized name and the
 * ringtone URI that RingtoneUriProvider returns at that moment. createReminderChannel can also be
 * called later to get the same channel info built afresh.
 */
package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.sdkcallerid.R

@Singleton
class ReminderChannelManager @Inject constructor(
    private val appContext: Context,
    private val uriStorage: RingtoneUriProvider,
    @Named("cid") preferences: SharedPreferences,
    private val notificationHelper: NotificationHelper,
    private val phoneHelper: CidPhoneNumberHelper,
) {
    /**
     * Channel id holder made from the same bare id that init deletes, the shared preferences and
     * the preference key it uses.
     */
    private val reminderPrefs = ChannelInfoHolder("channel_id__reminder_id", preferences, "reminderChannelId")

    init {
        // Order matters: the channel under the bare id is deleted first, then created again from
        // the full info (name and ringtone).
        NotificationUtils.deleteChannel(appContext, "channel_id__reminder_id")

        NotificationUtils.createChannel(appContext, createReminderChannel())
    }

    /**
     * Builds a new info object on each call, so the name follows the current string resources and
     * the sound follows uriStorage's current URI.
     */
    fun createReminderChannel(): NotificationChannelInfo =
        NotificationChannelInfo(
            notificationChannelId = reminderPrefs,
            channelName = appContext.getString(R.string.cid_channel_name_reminder_id),
            soundUri = uriStorage.getUri()
        )
}
