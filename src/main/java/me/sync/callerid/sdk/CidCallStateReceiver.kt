/*
 * Handles call-state broadcasts for the caller ID SDK by extending BaseCallStateReceiver and
 * supplying the decisions it defers to its subclasses. Each broadcast first injects this
 * receiver's dependencies, and only then does the base class run and call back into the overrides.
 * When a call starts, the receiver may decline to start the service because of the spam blocker
 * settings. Otherwise it asks the base class to start the service and may preload ads. If the
 * foreground service cannot start, it logs the failure and hands the call to
 * CallStateReceiverController. Phone numbers from the other detection paths are read from
 * CallerIdStateHolder, and a detected number is written back there.
 */
package me.sync.callerid.sdk

import android.content.Context
import android.content.Intent
import android.os.Build
import android.telephony.TelephonyManager
import com.garranor.flowext.flowFromSuspend
import javax.inject.Inject
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.launchIn
import me.sync.admob.sdk.ICompositeAdLoader
import me.sync.callerid.AfterCallController
import me.sync.callerid.BaseCallStateReceiver
import me.sync.callerid.CallOrigin
import me.sync.callerid.CallStateReceiverController
import me.sync.callerid.CallerIdStateHolder
import me.sync.callerid.CheckPermissionUseCase
import me.sync.callerid.CidPowerManager
import me.sync.callerid.CleanupEventSource
import me.sync.callerid.DisableSpamBlockerRepository
import me.sync.callerid.EnablePermissionPhoneStateController
import me.sync.callerid.HideSpamBlockerRepository
import me.sync.callerid.InternalSettingsRepository
import me.sync.callerid.PowerManagerState
import me.sync.callerid.PrivacySettingsRepository
import me.sync.callerid.SdkDefaults
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.IAfterCallSettings

class CidCallStateReceiver : BaseCallStateReceiver() {

    companion object {
        private const val TAG = "CidCallStateReceiver"

        /**
         * Builds an explicit intent aimed at this receiver with a custom action, carrying the call
         * direction and the phone number as extras under fixed keys.
         */
        fun getOnScreenCallIntent(
            context: Context,
            direction: CallOrigin,
            phoneNumber: String,
        ): Intent = Intent(context, CidCallStateReceiver::class.java)
            .apply {
                action = "android.intent.action.ACTION_ON_SCREEN_CALL"
                putExtra("EXTRA_ON_SCREEN_CALL_DIRECTION", direction)
                putExtra("EXTRA_ON_SCREEN_CALL_PHONE_NUMBER", phoneNumber)
            }
    }

    /**
     * The preload flow started for each call runs in this scope, and nothing in this class cancels
     * it.
     */
    private val scope = CallerIdScope.create()

    /**
     * All injected fields are lateinit and are set only in onReceive, so any override that reads
     * them before injection throws UninitializedPropertyAccessException.
     */
    @Inject internal lateinit var disableSpamBlockerRepository: DisableSpamBlockerRepository
    @Inject lateinit var hideSpamBlockerRepository: HideSpamBlockerRepository
    @Inject lateinit var enablePermissionPhoneStateController: EnablePermissionPhoneStateController
    @Inject lateinit var callStateReceiverController: CallStateReceiverController
    @Inject lateinit var settingsRepository: CidSettingsRepository
    @Inject lateinit var internalSettingsRepository: InternalSettingsRepository
    @Inject lateinit var afterCallController: AfterCallController
    @Inject lateinit var afterCallSettings: IAfterCallSettings
    @Inject lateinit var powerManager: CidPowerManager
    @Inject lateinit var updateConsentBeforePreloadUseCase: CleanupEventSource
    @Inject lateinit var compositeAdLoader: ICompositeAdLoader
    @Inject lateinit var blocker: CidBlocker

    @Inject
    internal lateinit var phoneCallState: CallerIdStateHolder

    @Inject
    internal lateinit var privacySettingsRepository: PrivacySettingsRepository

    @Inject
    internal lateinit var checkPermissionUseCase: CheckPermissionUseCase

    private fun isSpamBlockerDisabled(): Boolean = disableSpamBlockerRepository.isEnabled()

    private fun isSpamBlockerHidden(): Boolean = hideSpamBlockerRepository.isEnabled()

    /**
     * The checks run in order and stop at the first failure: global ads, the after-call setting,
     * the per-number after-call rule, and then blocking.
     */
    private suspend fun shouldPreloadAds(
        detectedPhoneNumber: String?,
        isIncoming: Boolean
    ): Boolean {
        if (!internalSettingsRepository.shouldDisplayAds()) {
            Debug.Log.v(TAG, "shouldPreloadAds: ads disabled")
            return false
        }

        if (!settingsRepository.afterCallEnabled) {
            Debug.Log.v(TAG, "getAfterCallEnabled: after call disabled")
            return false
        }

        // A null number skips the per-number rule, so an unknown caller still passes this check if
        // the first two checks passed.
        if (detectedPhoneNumber != null &&
            !afterCallSettings.shouldShowAfterCall(detectedPhoneNumber, isIncoming)
        ) {
            Debug.Log.v(TAG, "getAfterCallEnabled: shouldShowAfterCall: false")
            return false
        }

        // Outgoing calls always preload once they get here, and incoming calls preload only when
        // the blocker would not block them. For example, with isIncoming = false the result is
        // true without calling shouldBlock.
        return !isIncoming || !blocker.shouldBlock(detectedPhoneNumber, false)
    }

    override fun isCallerIdEnabled(): Boolean = privacySettingsRepository.isCallerIdEnabled()

    override fun getPowerManagerState(context: Context): PowerManagerState {
        return powerManager.getPowerManagerState()
    }

    override fun startCallStateService(
        context: Context,
        detectedPhoneNumber: String?,
        isIncoming: Boolean,
        intent: Intent,
    ) {
        // The hidden check comes before the disabled check. Either one returns without starting
        // the service and without calling the fallback.
        if (isSpamBlockerHidden()) {
            Debug.Log.v(TAG, "startCallStateService::spam blocker hidden")
            return
        }

        if (isSpamBlockerDisabled()) {
            Debug.Log.v(TAG, "startCallStateService::spam blocker disabled")
            return
        }

        // On success, startCallStateService runs the ad preload chain. On failure, onStartFailed
        // destroys the ad loader, calls onForegroundServiceStartFailed, and then routes the call
        // to onStartCallStateServiceFallback with a freshly read power manager state.
        BaseCallStateReceiver.startService(
            context,
            detectedPhoneNumber,
            isAnsweringService = false,
            isServiceEnabled = { isCallerIdEnabled() },
            startCallStateService = {
                CidAfterCallActivity.sendDestroy(context)
                flowFromSuspend { shouldPreloadAds(detectedPhoneNumber, isIncoming) }
                    .flatMapConcat { shouldPreload ->
                        Debug.Log.v(TAG, "startCallStateService::shouldPreload: $shouldPreload")
                        if (shouldPreload) {
                            // compositeAdLoader.preload is called for every event this flow emits,
                            // not just once, and nothing happens if the flow emits nothing.
                            updateConsentBeforePreloadUseCase.getCleanupEvents()
                                .doOnNext {
                                    Debug.Log.v(TAG, "startCallStateService::updateConsentInfo: DONE -> preload")
                                    compositeAdLoader.preload()
                                }
                        } else {
                            // Returning an empty flow completes the chain at once, so no preload
                            // happens.
                            emptyFlow()
                        }
                    }
                    .launchIn(scope)
            },
            onStartFailed = { error ->
                Debug.Log.v(TAG, "startService error: $error")
                compositeAdLoader.destroy()

                onForegroundServiceStartFailed(intent)

                onStartCallStateServiceFallback(
                    context,
                    intent.action,
                    detectedPhoneNumber,
                    isIncoming,
                    intent,
                    powerManager.getPowerManagerState()
                )
            }
        )
    }

    /**
     * Passes the shared BaseCallStateReceiver.currentState through, so the controller sees the
     * same state the base class tracked.
     */
    override fun onStartCallStateServiceFallback(
        context: Context,
        action: String?,
        detectedPhoneNumber: String?,
        hasIncoming: Boolean,
        intent: Intent,
        powerManagerState: PowerManagerState?,
    ) {
        callStateReceiverController.startCall(
            action,
            detectedPhoneNumber,
            hasIncoming,
            BaseCallStateReceiver.currentState,
            intent,
            powerManagerState
        )
    }

    /**
     * This path ends the call in the controller, using the same arguments and shared state as the
     * start fallback.
     */
    override fun onReceiverCallStateFallback(
        context: Context,
        action: String?,
        detectedPhoneNumber: String?,
        hasIncoming: Boolean,
        intent: Intent,
        powerManagerState: PowerManagerState?,
    ) {
        callStateReceiverController.stopCall(
            action,
            detectedPhoneNumber,
            hasIncoming,
            BaseCallStateReceiver.currentState,
            intent,
            powerManagerState,
        )
    }

    /**
     * Reads the number cached in cachedIdToken and logs it. The result is null if nothing was
     * cached.
     */
    override fun getPhoneFromCallScreeningService(): String? {
        return phoneCallState.cachedIdToken.also {
            Debug.Log.v(TAG, "getPhoneFromCallScreeningService: $it")
        }
    }

    override fun getPhoneFromNotificationListenerService(): String? {
        return phoneCallState.cachedGoogleToken.also {
            Debug.Log.v(TAG, "getPhoneFromNotificationListenerService: $it")
        }
    }

    /**
     * Calls super first, then reads the detected phone and the telephony state from the intent
     * only to log them. The two permission checks below also feed nothing but the log.
     */
    override fun onForegroundServiceStartFailed(intent: Intent) {
        super.onForegroundServiceStartFailed(intent)

        val detectedPhone = getDetectedPhone(intent)
        val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)

        Debug.Log.v(
            TAG,
            "onForegroundServiceStartFailed: " +
                    " detected: $detectedPhone" +
                    " : $state"
        )

        val hasCallScreeningRole = checkPermissionUseCase.isNotificationListenerEnabled()
        val hasDrawOnTop = checkPermissionUseCase.hasRequiredPermissions()

        Debug.Log.d(
            "CALLER_ID",
            "onForegroundServiceStartFailed:" +
                    " version: ${Build.VERSION.SDK_INT}" +
                    " hasCallScreeningRole: $hasCallScreeningRole" +
                    " :: hasDrawOnTop : $hasDrawOnTop" +
                    " :: state : $state"
        )
    }

    /**
     * Reads cachedSessionId as the in-call-service number and logs it.
     */
    override fun getPhoneFromInCallService(): String? {
        return phoneCallState.cachedSessionId.also {
            Debug.Log.v(TAG, "getPhoneFromInCallService: $it")
        }
    }

    /**
     * The base class may proceed without a number only when the phone-state permission controller
     * reports itself available.
     */
    override fun canHandleEmptyPhone(): Boolean {
        return enablePermissionPhoneStateController.isAvailable()
    }

    /**
     * Overwrites the cached value on each detection, including with null.
     */
    override fun onDetectedPhoneNumber(phone: String?) {
        phoneCallState.cachedAuthCode = phone
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent returns before injection, so the base class never sees it.
        intent ?: return

        // Inject dependencies before the base class handles the broadcast
        SdkDefaults.defaultSdkInstance.apply {
            // Injection must run before super.onReceive because the base class calls the overrides
            // above, which read lateinit fields.
            delegate.inject(this@CidCallStateReceiver)
        }

        super.onReceive(context, intent)
    }
}
