/*
 * Returns the stored channel id, or stores the default and returns it the first time.
 */
package me.sync.callerid

import android.content.SharedPreferences

/**
 * The id of one notification channel, kept in preferences under [prefKey]. Until one is stored
 * the [defaultChannelId] is used and stored, so the id stays the same across launches.
 */
class ChannelInfoHolder(
    private val defaultChannelId: String,
    private val preferences: SharedPreferences,
    private val prefKey: String,
) {
    fun getChannelId(): String {
        preferences.getString(prefKey, null)?.let { return it }
        // apply() writes in the background; the value returned is the same default that was just
        // queued for storage.
        preferences.edit().putString(prefKey, defaultChannelId).apply()
        return defaultChannelId
    }
}
