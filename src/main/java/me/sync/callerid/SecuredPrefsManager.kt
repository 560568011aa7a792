/*
 * Provides one process-wide SharedPreferences, creating the encrypted store lazily on first
 * request and caching it in EncryptedPrefs.prefs, which getPreferences both reads and writes. init
 * only triggers that creation on an IO context in a background scope, so later callers find the
 * store ready.
 */
package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.launch
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.withIoContext
import org.lsposed.lsparanoid.DeobfuscatorHelper

@Singleton
class SecuredPrefsManager @Inject constructor(
    @ApplicationContext val context: Context,
) : PrefsProvider {

    @Suppress("MemberVisibilityCanBePrivate")
    val scope = ReusableCallerIdScope.create()

    override fun getPreferences(): SharedPreferences {
        EncryptedPrefs.prefs?.let { return it }
        // The second check inside the lock stops two threads from each creating the store; if
        // creating it throws, plain private preferences are cached in its place and returned from
        // then on.
        synchronized(EncryptedPrefs) {
            EncryptedPrefs.prefs?.let { return it }
            EncryptedPrefs.prefs = try {
                EncryptedPrefs.createPrefs(context)
            } catch (e: Exception) {
                logError(e)
                // Plain preferences as a fallback when the secured ones can't be created
                context.getSharedPreferences(
                    DeobfuscatorHelper.getString(2777670462462482539L, ObfuscatedChunks.chunks),
                    Context.MODE_PRIVATE
                )
            }
        }
        return EncryptedPrefs.prefs!!
    }

    override fun init() {
        scope.launch {
            withIoContext {
                Debug.Log.v("SecuredSharedPrefs", "Created: ${getPreferences()}")
            }
        }
    }
}
