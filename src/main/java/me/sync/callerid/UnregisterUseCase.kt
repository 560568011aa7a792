/*
 * Unregisters the account. It first requires registration to have been ensured and treats a
 * missing stored key as already unregistered. It then asks the server to delete the account with
 * IO backoff, and clears the stored encrypted prefs entry whenever the outcome counts as success.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.internal.api.data.CallerIdResponse
import me.sync.callerid.sdk.result.UnregisterResult

class UnregisterUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val callerIdApi: CallerIdApi,
    private val sendFirstLaunchUseCase: CallerIdRegistrationChecker,
    private val isRegisteredUseCase: PrefsKeyChecker,
    private val securedSharedPrefsProvider: PrefsProvider
) {
    suspend operator fun invoke(ignoreErrors: Boolean): UnregisterResult {
        if (!sendFirstLaunchUseCase.ensureRegistered()) {
            return UnregisterResult.ErrorNotInitializedYet
        }

        if (!isRegisteredUseCase.hasKey()) {
            return UnregisterResult.Success
        }

        val result: CallerIdResponse = try {
            backoffIOException(context) { callerIdApi.deleteAccount() }
        } catch (ex: Exception) {
            ErrorLogger.logError(ex)
            // Failures still count as success, with local data cleared, when the caller ignores
            // errors or the server answered HTTP 500.
            if (ignoreErrors || (ex.isHttp && ex.getHttpCode() == 500)) {
                securedSharedPrefsProvider.getPreferences().edit()
                    .remove(EncryptedPrefs.prefsName)
                    .apply()
                return UnregisterResult.Success
            }
            return UnregisterResult.FailedToUnregister
        }
        // Success also covers response code 104 and ignoreErrors; any other response keeps the
        // stored entry and fails.
        if (result.isZero() || result.code == 104 || ignoreErrors) {
            securedSharedPrefsProvider.getPreferences().edit()
                .remove(EncryptedPrefs.prefsName)
                .apply()
            return UnregisterResult.Success
        }
        return UnregisterResult.FailedToUnregister
    }
}
