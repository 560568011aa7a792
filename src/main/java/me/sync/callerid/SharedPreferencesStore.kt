/*
 * Adds no members to CallerIdCacheBase; it passes context, encryptor and header key holder up, and
 * only keeps sharedPreferences.
 */
package me.sync.callerid

import android.content.Context

internal class SharedPreferencesStore(
        private val context: Context,
        private val sharedPreferences: SharedPreferencesProvider,
        spamApiEncryptor: SpamApiEncryptor,
        headerKeyHolder: HeaderKeyHolder
) : CallerIdCacheBase(context, spamApiEncryptor, headerKeyHolder)
