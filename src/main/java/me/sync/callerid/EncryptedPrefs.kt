/*
 * Builds a SharedPreferences whose keys and values are encrypted with an AES256-GCM master key;
 * the key alias and file name are resolved at runtime from StringChunks.chunks instead of being
 * written as literals.
 */
package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.io.IOException
import java.security.GeneralSecurityException
import org.lsposed.lsparanoid.DeobfuscatorHelper

internal object EncryptedPrefs {

    /**
     * Volatile makes a reference written on one thread visible to readers on other threads.
     */
    @Volatile
    var prefs: SharedPreferences? = null

    val prefsName: String = DeobfuscatorHelper.getString(2777670376563136619L, StringChunks.chunks)

    @Throws(IOException::class, GeneralSecurityException::class)
    fun createPrefs(context: Context): SharedPreferences {
        val masterKeyAlias = DeobfuscatorHelper.getString(2777670720160520299L, StringChunks.chunks)

        val masterKey = MasterKey.Builder(
            context,
            masterKeyAlias
        ).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()

        val fileToBeEncrypted = DeobfuscatorHelper.getString(2777669955656341611L, StringChunks.chunks)

        // Key names use deterministic AES256-SIV, so the same name always maps to the same stored
        // entry, while values use AES256-GCM; keystore or file failures surface as the declared
        // exceptions.
        val res = EncryptedSharedPreferences.create(
            context,
            fileToBeEncrypted,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        return res
    }
}
