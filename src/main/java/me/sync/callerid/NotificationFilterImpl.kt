/*
 * Matches a CallAction to a call notification's button. CallTypeTitlesMapper picks a string-array
 * resource, its entries are normalized into a title set, and the notification's actions are
 * searched for that set.
 */
package me.sync.callerid

import android.content.Context
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Finds a call notification's answer, reject and hang-up buttons by their titles (the
 * cid_*_call_titles arrays).
 */
@Singleton
class NotificationFilterImpl @Inject constructor(
    @ApplicationContext private val context: Context,
) : NotificationFilter {

    /**
     * Maps a CallAction to a string-array resource id, where 0 means the action has no titles.
     */
    private val titlesMapper = CallTypeTitlesMapper(this)

    override fun isCallNotification(sbn: StatusBarNotification, call: CallAction): Boolean =
        buildAction(sbn, call) != null

    /**
     * The notification's first action whose title is one of the titles for [call], ignoring case
     * and surrounding spaces; null when there is none.
     */
    override fun buildAction(sbn: StatusBarNotification, call: CallAction): NotificationCompat.Action? {
        val titles = getTitles(call)
        // An action with no titles can never match, so the notification is not read.
        if (titles.isEmpty()) return null
        return try {
            val notification = sbn.notification ?: return null
            (0 until NotificationCompat.getActionCount(notification))
                .mapNotNull { index -> NotificationCompat.getAction(notification, index) }
                .firstOrNull { action -> action.title?.toString()?.normalizeTitle() in titles }
        } catch (t: Throwable) {
            // Any failure while reading the notification's actions is logged and treated as no
            // match.
            logError(t)
            null
        }
    }

    private fun getTitles(call: CallAction): Set<String> {
        val arrayId = titlesMapper(call)
        // 0 is not a valid resource id, and getStringArray would throw on it.
        if (arrayId == 0) return emptySet()
        return context.resources.getStringArray(arrayId).map { it.normalizeTitle() }.toSet()
    }

    /**
     * Locale.ROOT keeps lowercasing independent of the device language; for example " Answer " and
     * "ANSWER" both become "answer".
     */
    private fun String.normalizeTitle(): String = trim().lowercase(Locale.ROOT)
}
