/*
 * Screens calls and decides whether the after-call screen should be shown. `screenCall` allows
 * every call on its own thread unless it is incoming. For an incoming call, a blocked-number check
 * runs in a coroutine and answers through `rejectCall` or `allowCall`. `allowCall` also caches the
 * number and may start the after-call service. The reject response comes from a swappable provider
 * guarded by this object's lock.
 */
package me.sync.callerid

import android.content.Context
import android.os.Build
import android.telecom.Call
import android.telecom.CallScreeningService.CallResponse
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.sync.admob.sdk.ICompositeAdLoader
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.IAfterCallSettings

@Singleton
internal class CidAfterCallState @Inject constructor(
    @ApplicationContext internal val context: Context,
    private val phoneCallState: CallerIdStateHolder,
    internal val blocker: CidBlocker,
    internal val compositeAdLoader: ICompositeAdLoader,
    private val updateConsentBeforePreloadUseCase: CleanupEventSource,
    private val hideSpamBlockerRepository: HideSpamBlockerRepository,
    private val disableSpamBlockerRepository: DisableSpamBlockerRepository,
    private val internalSettingsRepository: CallerIdSettings,
    private val settingsRepository: CidSettingsRepository,
    private val afterCallSettings: IAfterCallSettings,
) : CallScreeningLifecycle {
    
    /**
     * At most one incoming check is tracked; a new incoming call cancels the previous one, and
     * `onDestroy` cancels it too.
     */
    private var currentCallJob: Job? = null

    internal val scope = CallerIdScope.create()

    /**
     * Replaced through `registerCreateCallback`; both writes and reads happen under this object's
     * lock.
     */
    private var rejectResponseProvider: RejectResponseBuilderProvider = DefaultRejectResponseProvider()

    override fun onCreate() {
        Debug.Log.v(TAG_CALL_SCREENING, "onCreate")
    }

    override fun onDestroy() {
        Debug.Log.v(TAG_CALL_SCREENING, "onDestroy")
        // A cancelled check never calls `respondToCall` for its call.
        currentCallJob?.cancel()
    }

    @Synchronized
    override fun registerCreateCallback(provider: RejectResponseBuilderProvider) {
        rejectResponseProvider = provider
    }

    override fun screenCall(
        details: Call.Details,
        respondToCall: (Call.Details, CallResponse) -> Unit,
    ) {
        // `Call.Details.getCallDirection` needs API 29, so older devices return here without
        // responding at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return
        }

        try {
            // Call details are formatted only in debug builds; otherwise an empty string is
            // appended.
            Debug.Log.d(TAG_CALL_SCREENING, StringBuilder().apply {
                append("onScreenCall::")
                append(
                    if (Debug.isDebug) {
                        NotificationFormatter.toString(details)
                    } else ""
                )
            }.toString())
            
            // When the disable flag is set, every call is allowed without a blocked-number check.
            if (disableSpamBlockerRepository.isEnabled()) {
                Debug.Log.d(TAG_CALL_SCREENING, "onScreenCall::spam blocker disabled")
                allowCall(details, respondToCall)
                return
            }
            
            val phoneNumber = details.phoneNumber
            val callOrigin = details.direction
            
            if (callOrigin == CallOrigin.INCOMING) {
                currentCallJob?.cancel()
                // The response is sent later from this coroutine, not before `screenCall` returns.
                currentCallJob = scope.launch {
                    try {
                        // A null number is rejected outright, the same as a blocked one.
                        if (phoneNumber == null || blocker.checkNumberBlocked(phoneNumber)) {
                            rejectCall(details, respondToCall)
                        } else {
                            allowCall(details, respondToCall)
                        }
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so a cancelled check does not fall into the
                        // allow fallback below.
                        throw e
                    } catch (e: Exception) {
                        // Any failure while checking falls back to allowing the call.
                        allowCall(details, respondToCall)
                        Debug.Log.e(TAG_CALL_SCREENING, "onScreenCall", e)
                    }
                }
            } else {
                Debug.Log.v(TAG_CALL_SCREENING, "onScreenCall")
                allowCall(details, respondToCall)
            }
        } catch (e: Exception) {
            // Catches synchronous failures outside the coroutine, such as reading details or a
            // failing settings check, and lets the call through.
            allowCall(details, respondToCall)
            Debug.Log.e(TAG_CALL_SCREENING, "onScreenCall", e)
        }
    }

    /**
     * Three gates are checked in order, and the first false one wins. For example, with ads on but
     * after-call disabled in settings, it returns false without consulting `afterCallSettings`.
     */
    internal suspend fun shouldShowAfterCall(phoneNumber: String, isIncoming: Boolean): Boolean {
        if (!internalSettingsRepository.shouldDisplayAds()) {
            Debug.Log.v(TAG_AFTER_CALL, "shouldPreloadAds: ads disabled")
            return false
        }
        
        if (!settingsRepository.afterCallEnabled) {
            Debug.Log.v(TAG_AFTER_CALL, "getAfterCallEnabled: after call disabled")
            return false
        }

        if (!afterCallSettings.shouldShowAfterCall(phoneNumber, isIncoming)) {
            Debug.Log.v(TAG_AFTER_CALL, "getAfterCallEnabled: after call disabled")
            return false
        }

        return true
    }

    internal fun rejectCall(details: Call.Details, respondToCall: (Call.Details, CallResponse) -> Unit) {
        Debug.Log.v(TAG_CALL_SCREENING, "onScreenCall : reject call")
        
        // Only reading the provider is locked; building the response and calling back happen
        // outside the lock.
        val provider = synchronized(this) {
            rejectResponseProvider
        }
        val response = provider.getRejectCallResponseBuilder(details).build()
        
        respondToCall(details, response)
    }

    // Lets the call through; on Q+ also starts the after-call service for a known number.
    fun allowCall(
        details: Call.Details,
        respondToCall: (Call.Details, CallResponse) -> Unit,
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val phoneNumber = details.phoneNumber
            val direction = details.direction
            if (phoneNumber != null) {
                Debug.Log.v(TAG_CALL_SCREENING, "onScreenCall::startService::$phoneNumber::$direction")
                // Caches the number before the service start, so it is set even when the spam
                // blocker is hidden.
                phoneCallState.cachedIdToken = phoneNumber

                // A hidden spam blocker skips only the service start; the call is still allowed
                // below.
                if (hideSpamBlockerRepository.isEnabled()) {
                    Debug.Log.v(TAG_CALL_SCREENING, "startService::spam blocker hidden")
                } else {
                    // Direction is reduced to an outgoing flag. Once the service starts, the
                    // after-call screen is closed and the ad preloaded; a failed start destroys the
                    // ad loader.
                    BaseCallStateReceiver.startService(
                        context,
                        phoneNumber,
                        direction == CallOrigin.OUTGOING,
                        null,
                        DestroyAndLaunchAction(this, direction, phoneNumber, updateConsentBeforePreloadUseCase),
                        DestroyOnErrorLambda2(this)
                    )
                }
            }
        }

        // Set again without a condition, so a null number also overwrites the cached value.
        phoneCallState.cachedIdToken = details.phoneNumber
        Debug.Log.v(TAG_CALL_SCREENING, "onScreenCall : respond to call")
        
        // A builder with no flags set yields a response that lets the call through.
        val response = CallResponse.Builder().build()
        respondToCall(details, response)
    }

    /**
     * Disallows and rejects the call and skips the notification, but still writes a call log
     * entry.
     */
    class DefaultRejectResponseProvider : RejectResponseBuilderProvider {
        override fun getRejectCallResponseBuilder(details: Call.Details): CallResponse.Builder {
            return CallResponse.Builder()
                .setDisallowCall(true)
                .setRejectCall(true)
                .setSkipNotification(true)
                .setSkipCallLog(false)
        }
    }

    private companion object {
        private const val TAG_CALL_SCREENING = "CallScreeningServiceDelegate"
        private const val TAG_AFTER_CALL = "CidCallStateReceiver"
    }
}
