/*
 * Turns phone-call state events into caller-id handling. startCall and stopCall wrap their
 * arguments in a ReceiverCall and pass it to removeCallback or addCallback. Both drop the event
 * when the spam-blocker repository is enabled. In game or general apps they hand calls without a
 * number to the phone-state controller. Otherwise they build call info and handle it at once
 * (addCallback) or after a 1.5 s delay on the main handler (removeCallback). onReceiverCall stores
 * the call and informs callStateManager, and shutdown cancels pending work and clears that stored
 * call. Each entry point locks on this instance.
 */
package me.sync.callerid

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.launch
import me.sync.callerid.calls.controller.receiverdelegate.ReceiverCallInfo
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.sdk.CidAfterCallActivity
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.CidCallStateService
import me.sync.callerid.sdk.isGameOrGeneral

@Singleton
class ReceiverController
@Inject
internal constructor(
    @ApplicationContext private val context: Context,
    private val callStateManager: CallStateManager,
    private val checkPermissionUseCase: CheckPermissionUseCase,
    private val receiverCallStateRepository: ReceiverCallStateRepository,
    private val applicationType: CidApplicationType,
    internal val blocker: CidBlocker,
    internal val telephonyHelper: CallTelephony,
    private val enablePermissionPhoneStateController: EnablePermissionPhoneStateController,
    private val disableSpamBlockerRepository: DisableSpamBlockerRepository,
) : CallActionDispatcher {
    // Holds at most one pending fallback; shutdown and every non-game removeCallback that reaches
    // the delay step clear it.
    private val handler = Handler(Looper.getMainLooper())
    // Runs blockCallOrContinue for incoming fallbacks; shutdown clears it.
    private val scope = ReusableCallerIdScope.create()
    internal val callerIdScope: CallerIdScope = CallerIdScope.create()

    // Receives the call built by stopCall, with isStartServiceCall = false.
    override fun addCallback(state: ReceiverCall) {
        synchronized(this) {
            Debug.Log.v(
                TAG,
                "onReceiverCallStateChanged: state : $state",
            )

            // The event is dropped without shutdown, so the stored call info and any pending
            // fallback stay as they were.
            if (disableSpamBlockerRepository.isEnabled()) {
                Debug.Log.v(
                    TAG,
                    "onReceiverCallStateChanged: SpamBlockerDisabled",
                )
                return
            }

            // Game or general apps only handle calls without a detected number, and only when the
            // phone-state controller is available; other calls are just logged, without shutdown.
            if (applicationType.isGameOrGeneral()) {
                val permissionController = enablePermissionPhoneStateController
                val isEmptyPhone = state.detectedPhoneNumber == null
                val isPermissionGranted = permissionController.isAvailable()
                if (isEmptyPhone && isPermissionGranted) {
                    Debug.Log.v(
                        TAG,
                        "onReceiverCallStateChanged: game -> handle empty phone",
                    )
                    permissionController.addCallback(state)
                } else {
                    Debug.Log.v(
                        TAG,
                        "onReceiverCallStateChanged: game -> skip",
                    )
                }
            } else {
                // The event is merged with the stored call info (force = true). A missing number
                // or a null result ends the current call through shutdown.
                val updatedCallInfo =
                    state.toCallInfo(getCurrentCallInfo(), force = true)
                if (state.detectedPhoneNumber == null || updatedCallInfo == null) {
                    Debug.Log.v(TAG, "onPowerManagerFallback: no phone -> skip")
                    shutdown()
                    return
                }
                // The power-manager state's own flag is preferred, and the permission check runs
                // only when that state is absent. A missing permission is only logged, and
                // handling continues.
                val powerManagerHasDrawOnTop =
                    state.powerManagerState?.hasDrawOnTop ?: checkPermissionUseCase.hasRequiredPermissions()
                if (!powerManagerHasDrawOnTop) {
                    Debug.Log.w(TAG, "onPowerManagerFallback no drawOnTop permission")
                }
                // While CidCallStateService reports active, this path shuts down instead of
                // handling the call.
                if (CidCallStateService.isActive) {
                    Debug.Log.v(TAG, "onPowerManagerFallback: active -> skip")
                    shutdown()
                    return
                }
                // Handled at once with ignoreBlocker = false, so onReceiverCall applies its IDLE,
                // RINGING and OFFHOOK rules.
                onReceiverCall(updatedCallInfo, false)
            }
        }
    }

    // Receives the call built by startCall, with isStartServiceCall = true. Unlike addCallback,
    // the game path calls shutdown when it does not handle an empty number.
    override fun removeCallback(state: ReceiverCall) {
        synchronized(this) {
            Debug.Log.v(TAG, "onStartCallStateService: $state")

            if (disableSpamBlockerRepository.isEnabled()) {
                Debug.Log.v(
                    TAG,
                    "onStartCallStateService: SpamBlockerDisabled",
                )
                return
            }

            // The log says skip even when the empty-number case is handed on below.
            if (applicationType.isGameOrGeneral()) {
                Debug.Log.v(
                    TAG,
                    "onStartCallStateService: game -> skip",
                )
                val permissionController = enablePermissionPhoneStateController
                val isEmptyPhone = state.detectedPhoneNumber == null
                val isPermissionGranted = permissionController.isAvailable()
                if (isEmptyPhone && isPermissionGranted) {
                    Debug.Log.v(
                        TAG,
                        "onStartCallStateService: game -> handle empty phone",
                    )
                    permissionController.removeCallback(state)
                } else {
                    shutdown()
                }
            } else {
                val updatedCallInfo =
                    state.toCallInfo(getCurrentCallInfo(), force = true)
                if (state.detectedPhoneNumber == null || updatedCallInfo == null) {
                    Debug.Log.v(TAG, "onPowerManagerFallback: no phone -> skip")
                    shutdown()
                    return
                }
                val powerManagerHasDrawOnTop =
                    state.powerManagerState?.hasDrawOnTop ?: checkPermissionUseCase.hasRequiredPermissions()
                if (!powerManagerHasDrawOnTop) {
                    Debug.Log.w(TAG, "onPowerManagerFallback no drawOnTop permission")
                }
                if (CidCallStateService.isActive) {
                    Debug.Log.v(TAG, "onPowerManagerFallback: active -> skip")
                    shutdown()
                    return
                }
                // Replace any pending fallback and handle this call after a delay
                handler.removeCallbacksAndMessages(null)
                // For example, two start events 1 s apart leave only the second pending, which
                // runs 1.5 s after it arrives. A shutdown in between cancels it.
                handler.postDelayed({ handlePowerManagerFallback(updatedCallInfo) }, 1500)
            }
        }
    }

    override fun stopCall(
        action: String?,
        detectedPhoneNumber: String?,
        includeBlocker: Boolean,
        callReceiverType: BaseCallStateReceiver.CurrentState,
        eventIntent: Intent,
        powerManagerState: PowerManagerState?,
    ) {
        // includeBlocker becomes hasIncoming; isStartServiceCall is false on this path.
        addCallback(
            ReceiverCall(
                action = action,
                detectedPhoneNumber = detectedPhoneNumber,
                isStartServiceCall = false,
                hasIncoming = includeBlocker,
                currentState = callReceiverType,
                intent = eventIntent,
                powerManagerState = powerManagerState,
            ),
        )
    }

    override fun startCall(
        action: String?,
        detectedPhoneNumber: String?,
        includeBlocker: Boolean,
        callReceiverType: BaseCallStateReceiver.CurrentState,
        eventIntent: Intent,
        powerManagerState: PowerManagerState?,
    ) {
        removeCallback(
            ReceiverCall(
                action = action,
                detectedPhoneNumber = detectedPhoneNumber,
                isStartServiceCall = true,
                hasIncoming = includeBlocker,
                currentState = callReceiverType,
                intent = eventIntent,
                powerManagerState = powerManagerState,
            ),
        )
    }

    // Rechecks the permission and the service state when the delay ends, since either may have
    // changed meanwhile. Incoming calls go to blockCallOrContinue in the scope; other calls are
    // shown directly through onReceiverCall with ignoreBlocker = true.
    private fun handlePowerManagerFallback(updatedCallInfo: ReceiverCallInfo) {
        synchronized(this) {
            val powerManagerHasDrawOnTop = checkPermissionUseCase.hasRequiredPermissions()
            if (!powerManagerHasDrawOnTop) {
                Debug.Log.w(TAG, "onPowerManagerFallback no drawOnTop permission")
            }
            if (CidCallStateService.isActive) {
                shutdown()
                return
            }
            Debug.Log.v(TAG, "onPowerManagerFallback -> blockCallOrContinue")
            if (updatedCallInfo.isIncoming) {
                scope.launch {
                    blockCallOrContinue(updatedCallInfo)
                }
            } else {
                Debug.Log.v(TAG, "blockCallOrContinue")
                onReceiverCall(updatedCallInfo, ignoreBlocker = true)
            }
        }
    }

    // Uses the same monitor as the synchronized blocks, and Java monitors are reentrant, so
    // calling it from onReceiverCall does not deadlock.
    @Synchronized
    private fun showActiveCall(
        phone: String,
        isIncoming: Boolean,
    ) {
        Debug.Log.v(
            TAG,
            "showActiveCall: $phone :isIncoming: $isIncoming",
        )
        if (isIncoming) {
            callStateManager.onIncomingCall(phone, null, null)
        } else {
            callStateManager.onOutgoingCall(phone, null, null)
        }
    }

    @Synchronized
    private fun onIncomingAnswered(phone: String) {
        Debug.Log.v(TAG, "onIncomingAnswered: $phone")
        callStateManager.onIncomingCallAnswered(phone, null)
    }

    fun onReceiverCall(
        call: ReceiverCallInfo,
        ignoreBlocker: Boolean,
    ) {
        synchronized(this) {
            Debug.Log.v(
                TAG,
                "onReceiverCall: call : $call :: isStartServiceCall= $ignoreBlocker",
            )
            // When ignoreBlocker is set, the call state is not examined. Any after-call screen is
            // destroyed, the call is shown as active, and the call info is stored.
            if (ignoreBlocker) {
                Debug.Log.v(TAG, "onReceiverCall: skip")
                CidAfterCallActivity.sendDestroy(context)
                showActiveCall(call.requirePhone(), call.isIncoming)
                receiverCallStateRepository.setCallInfo(call)
                return
            }

            // ignoreBlocker is always false here, so this equals call.isIncoming.
            val isIncomingCall = !ignoreBlocker && call.isIncoming
            val currentCallInfo = getCurrentCallInfo()

            when (call.callState) {
                CallState.IDLE -> {
                    Debug.Log.v(TAG, "IDLE")
                    val callState = currentCallInfo?.callState
                    // An IDLE event for another number only shuts down. When nothing is stored,
                    // currentCallInfo?.phone is null, so only an event with a null phone gets past
                    // this check.
                    val finishedCall =
                        if (currentCallInfo?.phone != call.phone) {
                            shutdown()
                            return
                        } else {
                            currentCallInfo
                        }

                    Debug.Log.v(
                        TAG,
                        "IDLE: previousState: $callState :: $finishedCall",
                    )
                    // The after-call screen is shown only when the stored call was ringing or
                    // off-hook. For example, stored RINGING and then IDLE for the same number
                    // leads to showAfterCall and then shutdown. Every branch clears the stored
                    // call.
                    when (callState) {
                        CallState.RINGING,
                        CallState.OFFHOOK,
                        -> {
                            setCallState(call.requirePhone(), isIncomingCall)
                            shutdown()
                        }

                        else -> {
                            shutdown()
                        }
                    }
                }

                // Nothing is stored on RINGING, so the stored state comes only from the
                // ignoreBlocker path or an answered incoming call.
                CallState.RINGING -> {
                    Debug.Log.v(TAG, "RINGING")
                }

                CallState.OFFHOOK -> {
                    Debug.Log.v(TAG, "OFFHOOK : isIncomingCall = $isIncomingCall")

                    // Outgoing off-hook events are neither reported nor stored.
                    if (isIncomingCall) {
                        onIncomingAnswered(call.requirePhone())
                        receiverCallStateRepository.setCallInfo(call)
                    }
                }

                CallState.UNKNOWN -> {
                    shutdown()
                }
            }
        }
    }

    @Synchronized
    override fun shutdown() {
        Debug.Log.v(TAG, "shutdown")
        // Pending fallbacks are cancelled before the stored call is cleared, so a delayed fallback
        // cannot run against the cleared state.
        handler.removeCallbacksAndMessages(null)
        clearCurrentCall()
        scope.clear()
    }

    @Synchronized
    private fun getCurrentCallInfo(): ReceiverCallInfo? = receiverCallStateRepository.getCallInfo()

    @Synchronized
    private fun clearCurrentCall() {
        receiverCallStateRepository.setCallInfo(null)
    }

    @Synchronized
    private fun setCallState(
        phone: String,
        isIncomingCall: Boolean,
    ) {
        callStateManager.showAfterCall(phone, isIncomingCall)
    }

    private companion object {
        const val TAG = "ReceiverController"
    }
}
