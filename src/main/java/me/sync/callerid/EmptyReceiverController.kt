/*
 * Handles call-state broadcasts as a FeatureCheck. Both startCall and stopCall wrap their
 * arguments in a ReceiverCall and pass it through onHandleEmptyPhone, which turns it into a
 * ReceiverCallInfo using the last stored call. On the start-service path, the after-call screen is
 * told to close, ads are preloaded and the call is stored. On the other path, the new call state
 * is compared with the stored one: RINGING and OFFHOOK are stored, IDLE may open the
 * enable-permission after-call screen, and IDLE or UNKNOWN ends the session through shutdown.
 * State lives in receiverCallSessionRepository, and most methods are synchronized on this
 * singleton.
 */
package me.sync.callerid

import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.flow.launchIn
import me.sync.admob.sdk.ICompositeAdLoader
import me.sync.callerid.calls.controller.receiverdelegate.ReceiverCallInfo
import me.sync.callerid.calls.controller.receiverdelegate.ReceiverCallSession
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.sdk.CidAfterCallActivity
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.isGameOrGeneral
import me.sync.callerid.sdk.settings.IAfterCallSettings

@Singleton
class EmptyReceiverController @Inject constructor(
    @ApplicationContext val context: Context,
    val applicationType: CidApplicationType,
    val checkPermissionUseCase: PermissionChecker,
    val receiverCallSessionRepository: ReceiverCallSessionRepository,
    val activityNavigationManager: AfterCallNavigator,
    val receiverPhoneStateController: Provider<CallActionDispatcher>,
    val afterCallSettings: IAfterCallSettings,
    val updateConsentBeforePreloadUseCase: CleanupEventSource,
    val compositeAdLoader: ICompositeAdLoader,
) : FeatureCheck {

    /**
     * Holds the coroutines that preloadAds launches; shutdown calls clear on it.
     */
    val callerIdScope = ReusableCallerIdScope.create()

    // Available only when phone state is granted and not both other permissions are held
    override fun isAvailable(): Boolean =
        applicationType.isGameOrGeneral()
                && checkPermissionUseCase.isPhoneStateGranted()
                && !(checkPermissionUseCase.hasRequiredPermissions()
                && checkPermissionUseCase.isCallScreeningRoleHeld())

    override fun startCall(
        state: String?,
        phoneNumber: String?,
        isOutgoing: Boolean,
        currentState: BaseCallStateReceiver.CurrentState,
        intent: Intent,
        extras: PowerManagerState?,
    ) {
        // startCall goes through removeCallback and so takes the isStartServiceCall path; the
        // third ReceiverCall argument is true here and false in stopCall.
        removeCallback(ReceiverCall(state, phoneNumber, true, isOutgoing, currentState, intent, extras))
    }

    override fun stopCall(
        state: String?,
        phoneNumber: String?,
        isOutgoing: Boolean,
        currentState: BaseCallStateReceiver.CurrentState,
        intent: Intent,
        extras: PowerManagerState?,
    ) {
        // stopCall goes through addCallback with isStartServiceCall false, which is the path that
        // acts on the call state.
        addCallback(ReceiverCall(state, phoneNumber, false, isOutgoing, currentState, intent, extras))
    }

    @Synchronized
    override fun addCallback(state: ReceiverCall) {
        Debug.Log.v(TAG, "onReceiverCallStateChanged: $state")
        onHandleEmptyPhone(state, isStartServiceCall = false)
    }

    @Synchronized
    override fun removeCallback(state: ReceiverCall) {
        Debug.Log.v(TAG, "onStartCallStateService: $state")
        onHandleEmptyPhone(state, isStartServiceCall = true)
    }

    @Synchronized
    fun onHandleEmptyPhone(
        state: ReceiverCall,
        isStartServiceCall: Boolean,
    ) {
        Debug.Log.v(TAG, "onHandleEmptyPhone: isStartServiceCall: $isStartServiceCall :: state: $state ")

        // The stored last call is passed to toCallInfo with force false; a null result ends
        // handling of this broadcast without any change.
        val call = state.toCallInfo(getLastCall(), force = false)
        Debug.Log.v(TAG, "onHandleEmptyPhone: call: $call")
        if (call == null) return
        onEmptyPhoneReceiverCall(call, isStartServiceCall)
    }

    @Synchronized
    fun onEmptyPhoneReceiverCall(
        call: ReceiverCallInfo,
        isStartServiceCall: Boolean,
    ) {
        Debug.Log.v(TAG, "onEmptyPhoneReceiverCall: call : $call :: isStartServiceCall= $isStartServiceCall")

        // This path skips all call-state logic: it closes the after-call screen, preloads ads and
        // saves the call as the only stored entry.
        if (isStartServiceCall) {
            Debug.Log.v(TAG, "onEmptyPhoneReceiverCall: skip")
            CidAfterCallActivity.sendDestroy(context)
            Debug.Log.v(TAG, "isStartServiceCall: preloadAd ")
            preloadAds()
            recordCall(call)
            return
        }

        val lastCall = getLastCall()

        // If the stored call carries a phone number, the session is cleared and the dispatcher
        // shut down, and no after-call screen is shown.
        if (lastCall?.phone != null) {
            Debug.Log.v(TAG, "onEmptyPhoneReceiverCall: skip")
            shutdown()
            return
        }

        // The incoming and missed flags also count the stored history, which recordCall leaves
        // holding one entry.
        val isIncomingCall = call.isIncoming || hasIncomingCall()
        val isMissedCall = call.isMissed == true || hasMissedCall()
        Debug.Log.v(
            TAG,
            "onEmptyPhoneReceiverCall: isIncomingCall: $isIncomingCall ::isMissedCall:$isMissedCall ",
        )

        when (call.callState) {
            CallState.IDLE -> {
                Debug.Log.v(TAG, "IDLE")
                val previousState: CallState? = lastCall?.callState
                Debug.Log.v(TAG, "onEmptyPhoneReceiverCall: previousState: $previousState :: $lastCall")
                // MISSED takes precedence over INCOMING. For example, IDLE after a stored RINGING
                // call gives MISSED; after a stored OFFHOOK call with no missed flag it gives
                // INCOMING if any incoming flag is set, and otherwise OUTGOING.
                val isNeedStartCallerIdMissedStyle = isMissedCall || previousState == CallState.RINGING

                // start type depends on:
                // 1) is incoming or outgoing call
                // 2) if missing incoming call
                if (previousState == CallState.RINGING
                    || previousState == CallState.OFFHOOK
                ) {
                    // The screen is considered only for IDLE that follows RINGING or OFFHOOK; IDLE
                    // with no stored state, or after IDLE or UNKNOWN, goes straight to shutdown.
                    showEnablePermissionAfterCall(
                        if (isNeedStartCallerIdMissedStyle) {
                            CallLogType.MISSED
                        } else if (isIncomingCall) {
                            CallLogType.INCOMING
                        } else {
                            CallLogType.OUTGOING
                        },
                    )
                }
                // Each IDLE ends the session, whether or not the screen was opened.
                shutdown()
            }

            CallState.RINGING -> {
                Debug.Log.v(TAG, "RINGING")
                // Ads are preloaded only when no stored call state exists, so RINGING followed by
                // OFFHOOK preloads once.
                if (lastCall?.callState == null) {
                    Debug.Log.v(TAG, "RINGING: preloadAd ")
                    preloadAds()
                }
                CidAfterCallActivity.sendDestroy(context)
                // Stored as incoming, so hasIncomingCall returns true while this entry is the
                // stored one.
                recordCall(call.copy(isIncoming = true))
            }

            CallState.OFFHOOK -> {
                Debug.Log.v(TAG, "OFFHOOK: isIncomingCall= $isIncomingCall ")
                if (lastCall?.callState == null) {
                    Debug.Log.v(TAG, "OFFHOOK: preloadAd ")
                    preloadAds()
                }
                CidAfterCallActivity.sendDestroy(context)
                // The missed flag is cleared because the line went off hook, and this entry
                // replaces any stored RINGING entry.
                recordCall(call.copy(isMissed = false))
            }

            CallState.UNKNOWN -> {
                Debug.Log.v(TAG, "UNKNOWN")
                // UNKNOWN ends the session like IDLE, but it never opens the after-call screen.
                shutdown()
            }
        }
    }

    @Synchronized
    fun getLastCall(): ReceiverCallInfo? = receiverCallSessionRepository.getSession()?.callsHistory?.lastOrNull()

    @Synchronized
    fun hasIncomingCall(): Boolean =
        receiverCallSessionRepository.getSession()?.callsHistory?.any { it.isIncoming } == true

    @Synchronized
    fun hasMissedCall(): Boolean =
        receiverCallSessionRepository.getSession()?.callsHistory?.any { it.isMissed == true } == true

    @Synchronized
    override fun shutdown() {
        Debug.Log.v(TAG, "shutdown")
        // The scope is cleared first, then the stored session, and the dispatcher is obtained from
        // its Provider only at this point.
        callerIdScope.clear()
        clearSession()
        receiverPhoneStateController.get().shutdown()
    }

    @Synchronized
    fun clearSession() {
        // Saving null removes the session, so getLastCall, hasIncomingCall and hasMissedCall then
        // return null or false.
        receiverCallSessionRepository.saveSession(null)
    }

    @Synchronized
    fun recordCall(receiverCallInfo: ReceiverCallInfo) {
        // Replaces the whole history with this one call, so after this the history checks see only
        // this entry.
        val session = ReceiverCallSession(callsHistory = listOf(receiverCallInfo))
        receiverCallSessionRepository.saveSession(session)
    }

    /**
     * Opens the after-call screen that asks to enable permissions
     */
    @Synchronized
    fun showEnablePermissionAfterCall(callLogType: CallLogType) {
        Debug.Log.v(TAG, "showEnablePermissionAfterCall")

        // When after-call is disabled in settings, nothing opens; on the IDLE path the caller
        // still shuts down afterwards.
        if (!afterCallSettings.isAfterCallEnabled()) {
            Debug.Log.v(TAG, "showEnablePermissionAfterCall: skip")
            return
        }

        // The intent carries the chosen call type and the current time from
        // ErrorLogger.getNowUnixLong.
        val intent = activityNavigationManager.getEnablePermissionAfterCallIntent(
            callType = callLogType,
            date = ErrorLogger.getNowUnixLong(),
        )

        activityNavigationManager.openAfterCallActivity(intent)
    }

    /**
     * Not synchronized. The preload runs later in callerIdScope, only when after-call is enabled
     * and required permissions are held, once for each consent cleanup event.
     */
    fun preloadAds() {
        if (!afterCallSettings.isAfterCallEnabled()) {
            Debug.Log.v("CidCallStateReceiver", "shouldPreloadAds: after call disabled")
        } else if (checkPermissionUseCase.hasRequiredPermissions()) {
            Debug.Log.v(TAG, "preloadAd::updateConsentInfo: START")
            // launchIn starts collecting in callerIdScope and returns at once, and doOnNext calls
            // preload on each emitted event.
            updateConsentBeforePreloadUseCase.getCleanupEvents().doOnNext {
                Debug.Log.v(TAG, "preloadAd::updateConsentInfo: onComplete")
                Debug.Log.v(TAG, "preloadAd::preloadAdFromUpdateConsentUseCase: START")
                compositeAdLoader.preload()
            }
                .launchIn(callerIdScope)
        } else {
            // Reached when after-call is enabled but hasRequiredPermissions is false.
            Debug.Log.v("CidCallStateReceiver", "shouldPreloadAds: hasDrawOnTop false")
        }
    }

    companion object {
        private const val TAG = "EmptyReceiverController"
    }
}
