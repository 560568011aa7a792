/*
 * Registers game-type apps through Google auth without a sign-up form, returning early with
 * success for non-game apps or when the secured prefs already hold registration keys. silentLogin
 * runs the checks in a fixed order: first-launch registration, then picking a live activity, then
 * the auth attempt bracketed by two UI state updates. doSilentLogin turns the callback-based
 * GoogleAuth request into a suspend call and sends the auth code to the caller ID API. Each
 * failing stage becomes a SilentLoginFailure carrying either a FirstLaunchState or the error.
 */
package me.sync.callerid

import android.app.Activity
import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.async
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.AuthType
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.result.RegisterErrorType
import me.sync.callerid.sdk.result.RegisterResult

class SilentLoginUseCase @Inject constructor(
    @ApplicationContext
    internal val appContext: Context,
    private val sendFirstLaunchUseCase: SendFirstLaunchUseCase,
    internal val securedSharedPrefsProvider: PrefsProvider,
    private val activeActivity: ActiveActivity,
    private val callerIdApiManager: CallerIdApiManagerImpl,
    private val applicationType: CidApplicationType,
    private val googleAuth: GoogleAuth,
) {

    /**
     * Registers a game application through Google auth without user input,
     * unless it is already registered.
     */
    suspend fun silentLogin(
        interactive: Boolean,
        onStateChanged: (UiState) -> Unit,
        waitForActivity: Activity? = null
    ): SilentLoginResult {
        // Non-game apps never go through Google auth here, so they count as successful without
        // reading prefs or touching the network.
        if (applicationType != CidApplicationType.Game) {
            Debug.Log.v("SilentLoginUseCase", "silentLogin: not a game : skip ")
            return SilentLoginResult.SilentLoginSuccess
        }
        val prefs = securedSharedPrefsProvider.getPreferences()
        // Registration keys already present in the secured prefs are taken as an earlier
        // successful registration, so the whole auth flow is skipped.
        if (prefs.containsCallerIdRegisteredKeys()) {
            Debug.Log.v("SilentLoginUseCase", "silentLogin: registered ")
            return SilentLoginResult.SilentLoginSuccess
        }

        // First-launch registration has to succeed before auth is tried; a false result stops here
        // with the SendFirstLaunch state.
        val isSuccess = sendFirstLaunchUseCase.ensureRegistered()
        if (!isSuccess) {
            Debug.Log.v("SilentLoginUseCase", "silentLogin: sendFirstLaunch error ")
            return SilentLoginResult.SilentLoginFailure(
                firstLaunchState = FirstLaunchState.SendFirstLaunch
            )
        }

        // An activity passed in by the caller takes priority; otherwise the tracked foreground
        // activity is used if it is still alive.
        val activity = waitForActivity ?: getValidActivity()
        if (activity == null) {
            Debug.Log.v("SilentLoginUseCase", "silentLogin:waitForActivity : no activity error ")
            return SilentLoginResult.SilentLoginFailure(
                firstLaunchState = FirstLaunchState.NoActivity
            )
        }

        // EmptyState is sent just before the auth attempt and InitialState right after it, even
        // when the attempt threw, so the UI can show and then clear a pending state.
        onStateChanged(UiState.EmptyState.instance)

        // Exceptions from auth or registration are logged and turned into an Other failure instead
        // of escaping to the caller.
        val registerResult = try {
            doSilentLogin(activity, interactive)
        } catch (e: Exception) {
            ErrorLogger.logError(e)
            RegisterResult.Failure(RegisterErrorType.Other, error = e)
        }
        onStateChanged(UiState.InitialState.instance)

        // Failures from the auth stage carry only the error and leave firstLaunchState at its
        // default.
        return when (registerResult) {
            is RegisterResult.Failure -> {
                SilentLoginResult.SilentLoginFailure(
                    error = registerResult.error
                )
            }

            RegisterResult.Success -> {
                SilentLoginResult.SilentLoginSuccess
            }
        }
    }

    private suspend fun doSilentLogin(
        activity: Activity,
        interactive: Boolean,
    ): RegisterResult {
        // The coroutine stays suspended until the continuation is resumed. callback wraps that
        // continuation and is either called directly on the early-failure branches or handed to
        // GoogleAuth inside a result callback.
        val result = suspendCoroutine<AfterCallResult> { continuation ->
            val callback = ResumeWithResult(continuation)

            val authTypeData = googleAuth.authTypeData
            when {
                // A non-game auth type fails right away, without any request to Google.
                authTypeData.authType != AuthType.Game -> {
                    Debug.Log.v("SilentLoginUseCase", "login: skip")
                    callback(
                        AfterCallResult.Failure(
                            exception = IllegalStateException("No a game")
                        )
                    )
                }

                else -> {
                    val clientId = authTypeData.clientId
                    if (clientId == null) {
                        Debug.Log.e("SilentLoginUseCase", "login: no client id")
                        callback(
                            AfterCallResult.Failure(
                                exception = IllegalStateException("No a client id")
                            )
                        )
                    } else {
                        // The interactive flag only picks which callback wrapper is used; the same
                        // activity and client id go to requestAuth either way.
                        if (!interactive) {
                            googleAuth.requestAuth(
                                activity = activity,
                                clientId = clientId,
                                callback = SilentLoginResultCallback(
                                    callback = callback,
                                )
                            )
                        } else {
                            googleAuth.requestAuth(
                                activity = activity,
                                clientId = clientId,
                                callback = InteractiveAuthCallback(
                                    callback = callback,
                                )
                            )
                        }
                    }
                }
            }
        }

        return when (result) {
            is AfterCallResult.Failure -> {
                RegisterResult.Failure(
                    RegisterErrorType.Other,
                    error = result.exception
                )
            }

            is AfterCallResult.Success -> {
                // The returned auth code is sent as an AuthCode token with no email.
                val authRequest = GoogleAuth.AuthRequest(
                    token = result.authCode,
                    type = SignInTokenType.AuthCode,
                    email = null,
                )

                // Registration runs as an async job in the API manager's own scope and is awaited
                // here, so cancelling this coroutine stops the wait but not that job.
                val registerResult = callerIdApiManager.scope.async {
                    callerIdApiManager.observeRegistrationStatus(authRequest)
                }.await()

                Debug.Log.v("SilentLoginUseCase", "doSilentLogin: registerResult: $registerResult")

                registerResult
            }
        }
    }

    /**
     * Returns null when no activity is tracked or the tracked one is finishing or destroyed, so
     * auth is never started on an activity that is going away.
     */
    internal fun getValidActivity(): Activity? {
        val activity = activeActivity.activity

        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return null
        }

        return activity
    }
}
