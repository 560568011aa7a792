/*
 * Returns the same passphrase on every call until clear is called, and keeps it across app
 * launches through the preferences. getKey and clear are synchronized on the instance, so two
 * threads cannot each create and store a different passphrase.
 */
package me.sync.callerid

import android.content.Context
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import me.sync.callerid.calls.debug.Debug

/**
 * Keeps the top-spammers database passphrase in the secured preferences. The first getKey (or
 * init) takes a new passphrase from [passwordProvider] and stores it; clear removes it, so the
 * next getKey makes a new one (the database file must then be recreated). The context and the
 * settings are taken for the graph's constructor but not needed.
 */
@Singleton
class CallerIdEncryption @Inject constructor(
    context: Context,
    private val passwordProvider: Provider<String>,
    private val prefsProvider: PrefsProvider,
    internalSettings: CallerIdSettings,
) : CidEncryption {

    /**
     * Synchronized so that the check for a stored key and the storing of a new one happen as one
     * step.
     */
    @Synchronized
    override fun getKey(): String {
        val prefs = prefsProvider.getPreferences()
        // A missing, empty or blank stored value counts as absent and leads to a new passphrase.
        prefs.getString(KEY_DB_PASSWORD, null)?.takeIf { it.isNotBlank() }?.let { return it }
        val password = passwordProvider.get()
        // apply updates the in-memory preferences at once, so the next getKey reads this value
        // even before it reaches disk.
        prefs.edit().putString(KEY_DB_PASSWORD, password).apply()
        Debug.Log.v(LOG_TAG, "getKey: created")
        return password
    }

    /**
     * Only creates the passphrase ahead of time. The returned value is discarded.
     */
    override fun init() {
        getKey()
    }

    /**
     * Synchronized with getKey, so a removal cannot land between the read and the store inside
     * getKey.
     */
    @Synchronized
    override fun clear() {
        prefsProvider.getPreferences().edit().remove(KEY_DB_PASSWORD).apply()
    }

    private companion object {
        const val LOG_TAG = "CallerIdEncryption"
        const val KEY_DB_PASSWORD = "cid_db_password"
    }
}
