/*
 * Implements the public API by handing each operation to a use case. Suspend methods switch to the
 * IO context and return the use case's result. Each callback overload launches the matching
 * suspend method in the shared scope and passes its result to the callback. Registration first
 * makes sure the first-launch event was sent, then fetches a Google token unless one was given,
 * and wraps it in an AuthRequest. observeIsRegistered watches the secured preferences and re-reads
 * the registration state when they change.
 */
package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import me.sync.caller_id_sdk.publics.CallerIdActionTrigger
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.SharedPrefsFlow
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.sdk.CidCallerIdApiManager
import me.sync.callerid.sdk.HasCallerIdResult
import me.sync.callerid.sdk.result.CallerIdResult
import me.sync.callerid.sdk.result.RegisterErrorType
import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.result.ReportResult
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.callerid.sdk.result.UnregisterResult

/**
 * The backend side of the SDK API. Suspend calls do their work on the IO context; the callback
 * overloads run it in [scope] and call back on the main thread.
 */
@Singleton
class CallerIdApiManagerImpl @Inject constructor(
    @ApplicationContext context: Context,
    private val serverAppIdProvider: ServerAppIdProvider,
    private val requestHelper: CallerIdRequestHelper,
    private val searchNumberUseCase: SearchNumberUseCase,
    private val suggestNameUseCase: SuggestNameUseCase,
    private val spamReporter: SpamReporter,
    private val userRegistrationUseCase: UserRegistrationUseCase,
    private val unregisterUseCase: UnregisterUseCase,
    private val isRegisteredUseCase: IsRegisteredUseCase,
    private val prefsProvider: PrefsProvider,
) : CidCallerIdApiManager {

    /**
     * Every callback overload launches here, so shutdown cancels all of them at once.
     */
    val scope = ReusableCallerIdScope.create()

    /**
     * The secured preferences that hold the server token.
     */
    val prefs: Lazy<SharedPreferences> = lazy { prefsProvider.getPreferences() }

    /**
     * A non-null [serverAppId] wins over the manifest meta-data.
     */
    override fun init(serverAppId: String?) {
        if (serverAppId != null) {
            // Set before the refresh, so anything reading ApiConstants.serverAppId during it
            // already sees the new id. A null id still triggers the refresh.
            ApiConstants.serverAppId = serverAppId
        }
        serverAppIdProvider.refreshServerAppId(serverAppId)
    }

    override suspend fun hasGoogleToken(): Boolean = requestHelper.hasGoogleToken()

    override suspend fun removeGoogleToken() {
        requestHelper.removeGoogleToken()
    }

    /**
     * Registers with the token of the Google account signed in on this device.
     */
    override suspend fun register(): RegisterResult {
        // Without a recorded first launch, registration stops before any token is fetched.
        if (!requestHelper.ensureFirstLaunchSent()) {
            return RegisterResult.Failure(RegisterErrorType.SendFirstLaunch)
        }
        // A thrown exception and a null token both give NoGoogleToken; only the thrown case
        // carries the cause.
        val googleToken = try {
            requestHelper.getGoogleToken()
        } catch (e: Exception) {
            logError(e)
            return RegisterResult.Failure(RegisterErrorType.NoGoogleToken, e)
        } ?: return RegisterResult.Failure(RegisterErrorType.NoGoogleToken)
        return register(googleToken)
    }

    override suspend fun register(googleToken: String): RegisterResult =
        register(GoogleAuth.AuthRequest(googleToken, SignInTokenType.GoogleToken, null))

    /**
     * Only the use-case call runs on the IO context; the result is logged back on the caller's
     * context.
     */
    suspend fun register(authRequest: GoogleAuth.AuthRequest): RegisterResult = withIoContext {
        userRegistrationUseCase.register(authRequest)
    }.also {
        Debug.Log.d(TAG, "register: $it")
    }

    override fun register(callback: (RegisterResult) -> Unit) {
        // The callback runs in the scope's context, not necessarily on the caller's thread. If
        // shutdown cancels the launch first, the callback is skipped.
        scope.launch { callback(register()) }
    }

    override fun register(googleToken: String, callback: (RegisterResult) -> Unit) {
        scope.launch { callback(register(googleToken)) }
    }

    /**
     * The Google token is removed only after a successful unregister.
     */
    override suspend fun unregister(clearSessionOnError: Boolean, removeGoogleToken: Boolean): UnregisterResult {
        val result = withIoContext { unregisterUseCase(clearSessionOnError) }
        // For example, removeGoogleToken set to true with a failed unregister keeps the Google
        // token.
        if (removeGoogleToken && result == UnregisterResult.Success) {
            try {
                removeGoogleToken()
            } catch (e: Exception) {
                // A failed token removal is only logged; the caller still gets the unregister
                // result.
                logError(e)
            }
        }
        return result
    }

    override fun unregister(
        clearSessionOnError: Boolean,
        removeGoogleToken: Boolean,
        callback: (UnregisterResult) -> Unit
    ) {
        scope.launch { callback(unregister(clearSessionOnError, removeGoogleToken)) }
    }

    override fun isLoggedInToGoogle(): Boolean = requestHelper.isLoggedInToGoogle()

    override fun isRegistered(): Boolean = isRegisteredUseCase.hasKey()

    /**
     * Emits the current state, then again whenever the stored token is written or removed.
     */
    override fun observeIsRegistered(): Flow<Boolean> =
        SharedPrefsFlow.observeChanges(prefs.value)
            .filter { key -> key == null || key == EncryptedPrefs.prefsName }
            .map { isRegistered() }
            .onStart { emit(isRegistered()) }
            .distinctUntilChanged()

    override suspend fun getCallerId(phoneNumber: String, actionTrigger: CallerIdActionTrigger): CallerIdResult =
        withIoContext { searchNumberUseCase.search(phoneNumber, actionTrigger) }

    override fun getCallerId(
        phoneNumber: String,
        actionTrigger: CallerIdActionTrigger,
        callback: (CallerIdResult) -> Unit
    ) {
        scope.launch { callback(getCallerId(phoneNumber, actionTrigger)) }
    }

    override suspend fun hasCallerId(phoneNumber: String): HasCallerIdResult =
        withIoContext { searchNumberUseCase.hasCallerId(phoneNumber) }

    /**
     * The shorter overload passes null for isPerson and leaves that choice to the use case.
     */
    override suspend fun suggestName(phoneNumber: String, suggestedName: String): SuggestNameResult =
        suggestName(phoneNumber, suggestedName, null)

    override suspend fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        isPerson: Boolean?
    ): SuggestNameResult =
        withIoContext { suggestNameUseCase.suggestName(phoneNumber, suggestedName, isPerson) }

    override fun suggestName(phoneNumber: String, suggestedName: String, callback: (SuggestNameResult) -> Unit) {
        scope.launch { callback(suggestName(phoneNumber, suggestedName)) }
    }

    override fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        isPerson: Boolean?,
        callback: (SuggestNameResult) -> Unit
    ) {
        scope.launch { callback(suggestName(phoneNumber, suggestedName, isPerson)) }
    }

    /**
     * The shorter overload passes null for both the suggested name and isPerson.
     */
    override suspend fun reportSpam(phoneNumber: String, isSpam: Boolean): ReportResult =
        reportSpam(phoneNumber, isSpam, null, null)

    override suspend fun reportSpam(
        phoneNumber: String,
        isSpam: Boolean,
        suggestedName: String?,
        isPerson: Boolean?
    ): ReportResult =
        withIoContext { spamReporter.reportSpam(phoneNumber, isSpam, suggestedName, isPerson) }

    override fun reportSpam(phoneNumber: String, isSpam: Boolean, callback: (ReportResult) -> Unit) {
        scope.launch { callback(reportSpam(phoneNumber, isSpam)) }
    }

    /**
     * Cancels the calls still running for callback overloads; the manager stays usable.
     */
    override fun shutdown() {
        scope.clear()
    }

    private companion object {
        const val TAG = "CallerIdApiManager"
    }
}
