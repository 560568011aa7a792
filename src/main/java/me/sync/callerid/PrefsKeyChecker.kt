/*
 * Reports whether the provided preferences already hold an entry under the key
 * EncryptedPrefs.prefsName.
 */
package me.sync.callerid

import javax.inject.Inject

class PrefsKeyChecker @Inject constructor(
    private val securedSharedPrefsProvider: PrefsProvider
) {
    fun hasKey(): Boolean {
        return securedSharedPrefsProvider.preferences.contains(EncryptedPrefs.prefsName)
    }
}
