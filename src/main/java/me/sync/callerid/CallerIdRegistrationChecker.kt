/*
 * Makes sure the first-launch call reaches the backend once per install, unless a key is already
 * stored. Returns true when a key exists, when the sent flag is set, or when the call completes.
 * Returns false only when an exception escapes backoffIOException, and that error is logged first.
 */
package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import me.sync.callerid.calls.flow.backoffIOException
import javax.inject.Inject
import javax.inject.Named

class CallerIdRegistrationChecker @Inject constructor(
    @ApplicationContext private val context: Context,
    private val callerIdApi: CallerIdApi,
    @Named("cid") private val prefs: SharedPreferences,
    private val isRegisteredUseCase: PrefsKeyChecker,
) {
    suspend fun ensureRegistered(): Boolean {
        if (isRegisteredUseCase.hasKey()) return true

        val alreadyCheckedOnThisInstall =
            prefs.getBoolean(PrefKeys.FIRST_LAUNCH_SENT, false)
        if (alreadyCheckedOnThisInstall) {
            return true
        }

        val response = try {
            backoffIOException(context) {
                verifyNotMain()
                callerIdApi.firstLaunch()
            }
        } catch (e: Exception) {
            logError(e)
            return false
        }

        // The sent flag is saved only for an isZero response, so any other response leaves the
        // next call to try again while this call still returns true.
        if (response.isZero()) {
            prefs.edit()
                .putBoolean(PrefKeys.FIRST_LAUNCH_SENT, true)
                .apply()
        }

        return true
    }
}
