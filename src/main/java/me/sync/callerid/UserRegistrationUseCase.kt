/*
 * register runs its steps in a fixed order: ensure the first launch is reported, send register_2
 * with IO retries, check the server's error code, store the token, and then refresh the config.
 * Each failure before the token is stored ends the call with a Failure that names its step. Once
 * the token is saved, the result is Success whatever happens to the config fetch.
 */
package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Named
import me.sync.admob.sdk.IAdUnitsRepository
import me.sync.callerid.ads.domain.UpdateAdUnitsUseCase
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.internal.api.data.request.register.RegisterRequest
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.result.RegisterErrorType
import me.sync.callerid.sdk.result.RegisterResult

/**
 * Registers the user on the backend (register_2) with a Google credential and keeps the server
 * token it returns in the secured preferences; the SDK counts as registered while it is there.
 * The SDK config is fetched again right after, since it may differ for a registered user.
 */
class UserRegistrationUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val callerIdApi: CallerIdApi,
    private val sendFirstLaunchUseCase: CallerIdRegistration,
    contactRequestBuilder: ContactRequestBuilder,
    private val sdkInternalSettingsRepository: CallerIdSettings,
    checkPermissionUseCase: PermissionChecker,
    @Named("cid") preferences: SharedPreferences,
    private val adUnitsRepository: IAdUnitsRepository,
    private val configSeedProvider: RingtoneHelper,
    private val applicationType: CidApplicationType,
    isRegisteredUseCase: IsRegisteredUseCase,
    private val securedSharedPrefsProvider: PrefsProvider,
) {

    suspend fun register(authRequest: GoogleAuth.AuthRequest): RegisterResult {
        // When the first launch cannot be reported, no register request is sent at all.
        if (!sendFirstLaunchUseCase.ensureRegistered()) {
            return RegisterResult.Failure(RegisterErrorType.SendFirstLaunch)
        }

        // The seed is read once and used for both the register call and the config call.
        val seed = configSeedProvider.getConfigSeed()
        // appId uses the server-given id when there is one and the default otherwise. The install
        // id ties the registration to this install.
        val request = RegisterRequest(
            token = authRequest.token,
            tokenType = authRequest.type.name,
            email = authRequest.email,
            appId = ApiConstants.serverAppId ?: ApiConstants.defaultAppId,
            deviceId = DeviceIdProvider.getOrCreateInstallId(context),
        )

        val response = try {
            // Network failures are retried inside backoffIOException; whatever is still thrown
            // after that reaches the catch below.
            backoffIOException(context) {
                verifyNotMain()
                callerIdApi.registerUser(seed, request)
            }
        } catch (e: Exception) {
            logError(e)
            // The HTTP status picks the error type. For example, a 429 response gives
            // ToManyRequest and a 500 gives Other. The exception is kept as the cause.
            return RegisterResult.Failure(errorTypeOfHttpCode(e.getHttpCode()), e)
        }

        // A non-zero response carries a server error code, which errorTypeOfCode maps. Nothing is
        // stored in that case.
        if (!response.isZero()) {
            Debug.Log.d(TAG, "register: error ${response.errorCode} ${response.errorDescription}")
            return RegisterResult.Failure(errorTypeOfCode(response.errorCode))
        }

        // A null or blank token is a failure, so the SDK stays unregistered even though the server
        // answered without an error.
        val token = response.token.nullIfBlank()
            ?: return RegisterResult.Failure(RegisterErrorType.NoServerTokenInResponse)

        // apply updates the in-memory preferences at once and writes to disk later, so the SDK
        // counts as registered from this point.
        securedSharedPrefsProvider.getPreferences().edit()
            .putString(EncryptedPrefs.prefsName, token)
            .apply()
        Debug.Log.d(TAG, "register: registered")

        // The registration stands even when the config cannot be fetched now.
        try {
            // Unlike updateAdUnits, this is a single attempt with no retries and no first-launch
            // check.
            val config = callerIdApi.getUserConfig(seed)
            // An error response skips the save, so the config stored earlier stays in place.
            if (config.isZero()) {
                UpdateAdUnitsUseCase.saveConfig(
                    config.sdkConfig,
                    applicationType,
                    adUnitsRepository,
                    sdkInternalSettingsRepository
                )
            }
        } catch (e: Exception) {
            logError(e)
        }

        return RegisterResult.Success
    }

    private companion object {
        const val TAG = "UserRegistrationUseCase"

        /**
         * The server's error_code values 2..6 are the RegisterError codes of the same meaning.
         */
        fun errorTypeOfCode(code: Int): RegisterErrorType =
            when (code) {
                RegisterErrorType.BadGoogleToken.code -> RegisterErrorType.BadGoogleToken
                RegisterErrorType.InvalidRequest.code -> RegisterErrorType.InvalidRequest
                RegisterErrorType.ToManyRequest.code -> RegisterErrorType.ToManyRequest
                RegisterErrorType.PushVerificationRequired.code -> RegisterErrorType.PushVerificationRequired
                RegisterErrorType.PushVerificationFailed.code -> RegisterErrorType.PushVerificationFailed
                else -> RegisterErrorType.Other
            }

        /**
         * Both 401 and 403 mean the credential was refused. Every other status, including 5xx,
         * becomes Other.
         */
        fun errorTypeOfHttpCode(httpCode: Int): RegisterErrorType =
            when (httpCode) {
                400 -> RegisterErrorType.InvalidRequest
                401, 403 -> RegisterErrorType.BadGoogleToken
                429 -> RegisterErrorType.ToManyRequest
                else -> RegisterErrorType.Other
            }
    }
}
