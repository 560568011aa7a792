package me.sync.callerid

import android.content.SharedPreferences

/**
 * True when these (secured) preferences hold the server token stored at registration.
 */
fun SharedPreferences.containsCallerIdRegisteredKeys(): Boolean = contains(EncryptedPrefs.prefsName)
