/*
 * Tracks the calls an in-call service reports and, for the first call seen while none is active,
 * starts the caller id service, passing incoming calls through the spam blocker first. onCallAdded
 * and onCallRemoved keep allCalls and activeCalls up to date, then hand off to handleCallStarted
 * and handleCallEnd. Those four methods, plus onCreate and onDestroy, are synchronized on this
 * instance, so changes to the sets and to callJob from them do not interleave. handleCallStarted
 * runs the blocker in callerIdScope and keeps the job in callJob, so a call end, a new incoming
 * call or onDestroy can cancel it. startService caches the number in phoneCallState and starts the
 * service unless the spam blocker is hidden.
 */
package me.sync.callerid

import android.content.Context
import android.telecom.Call
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.sync.admob.sdk.ICompositeAdLoader
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.CidIterableSet
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.withNonCancelableContext
import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.CidBlockerCaller
import me.sync.callerid.sdk.CidCallerIdPermissionState
import me.sync.callerid.sdk.CidInCallServiceDelegate
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.IAfterCallSettings

private const val TAG = "InCallService"

@Singleton
class CallStateHandler2 @Inject constructor(
    @ApplicationContext
    internal val context: Context,
    private val phoneCallState: CallerIdStateHolder,
    private val blocker: CidBlocker,
    internal val compositeAdLoader: ICompositeAdLoader,
    private val updateConsentBeforePreloadUseCase: CleanupEventSource,
    private val hideSpamBlockerRepository: Switchable,
    private val disableSpamBlockerRepository: FlagHolder,
    private val internalSettingsRepository: CallerIdSettings,
    private val settingsRepository: CidSettingsRepository,
    private val afterCallSettings: IAfterCallSettings,
    private val checkPermissionUseCase: PermissionChecker
) : CidInCallServiceDelegate {

    private val allCalls = CidIterableSet<CallInfo2>()
    /**
     * Only gets a call added when it is empty, so it holds at most one call: the one being
     * handled.
     */
    private val activeCalls = CidIterableSet<CallInfo2>()
    internal val callerIdScope = ReusableCallerIdScope.create()
    /**
     * The blocker coroutine for the current incoming call, or null before the first one.
     */
    private var callJob: Job? = null

    /**
     * Returns true only when ads are enabled, the after-call screen is enabled and the after-call
     * settings allow this number and direction. The checks run in that order and stop at the first
     * one that fails.
     */
    suspend fun shouldPreloadAds(
        phoneNumber: String,
        isIncoming: Boolean
    ): Boolean {
        when {
            !internalSettingsRepository.shouldDisplayAds() -> {
                Debug.Log.v("CidCallStateReceiver", "shouldPreloadAds: ads disabled")
                return false
            }
            !settingsRepository.afterCallEnabled -> {
                Debug.Log.v("CidCallStateReceiver", "getAfterCallEnabled: after call disabled")
                return false
            }
            !afterCallSettings.shouldShowAfterCall(phoneNumber, isIncoming) -> {
                Debug.Log.v("CidCallStateReceiver", "getAfterCallEnabled: after call disabled")
                return false
            }
            else -> return true
        }
    }

    @Synchronized
    fun handleCallEnd(callInfo: CallInfo2) {
        Debug.Log.v(TAG, "onCallEnd :  $callInfo")
        // Cancels only the pending blocker job. A service already started by startService is left
        // alone here.
        callJob?.cancel()
    }

    @Synchronized
    fun handleCallStarted(callInfo: CallInfo2) {
        try {
            Debug.Log.d(TAG, "onCallStarted::$callInfo")

            // When this flag is set, the blocker is skipped and the service starts at once, for
            // incoming and outgoing calls alike.
            if(disableSpamBlockerRepository.isEnabled()) {
                Debug.Log.d(TAG, "onCallStarted::spam blocker disabled")
                startService(callInfo)
                return
            }

            val number = callInfo.phoneNumber
            if(callInfo.isIncoming) {
                // Cancels the previous job before replacing it, so only the latest incoming call's
                // check stays live in callJob.
                callJob?.cancel()
                callJob = callerIdScope.launch {
                    val isHandled = withNonCancelableContext {
                        blocker.block(
                            number,
                            false,
                            {
                                // Logs and returns true.
                                Debug.Log.v(TAG, "onScreenCall : reject call").let { true }
                            },
                            // The blocker runs onBlock for a call its checks let through: that
                            // call is identified by the call-state service.
                            onBlock = {
                                startService(callInfo = callInfo)
                            },
                            addToBlacklist = {},
                            caller = CidBlockerCaller.CallScreeningService
                        )
                    }

                    // The result is only logged. Starting the service is left to the onBlock
                    // callback.
                    Debug.Log.v(TAG, "onScreenCall:isBlocked:$isHandled")
                }
            } else {
                // Outgoing calls never go through the blocker.
                Debug.Log.v(TAG, "onScreenCall")
                startService(callInfo)
            }

        } catch (e: Exception) {
            // Catches only what is thrown synchronously above. Exceptions inside the launched
            // coroutine do not reach this handler.
            startService(callInfo)
            Debug.Log.e(TAG, "onScreenCall", e)
        }
    }

    fun startService(callInfo: CallInfo2) {
        val number = callInfo.phoneNumber

        Debug.Log.v(TAG, "startService::$number" + "::isIncoming-${callInfo.isIncoming}")

        // Set before the hide check, so the number is cached even when the service is not started.
        phoneCallState.cachedIdToken = number
        if(hideSpamBlockerRepository.isEnabled()) {
            Debug.Log.v(TAG, "startService::spam blocker hidden")
        } else {
            BaseCallStateReceiver.startService(
                context,
                number,
                !callInfo.isIncoming,
                null,
                AfterCallDestroyLambda(
                    this,
                    callInfo,
                    number,
                    updateConsentBeforePreloadUseCase
                ),
                DestroyOnErrorLambda(this)
            )
        }
        Debug.Log.v(TAG, "onRespondToCall : respond to call")
    }

    @Synchronized
    override fun onCallAdded(call: Call) {
        val number = call.getCallerNumber()
        val isIncoming = call.isRinging()
        val callStateStr = getCallStateStr(call.getCallState()).toString()
        Debug.Log.v(TAG, "onCallAdded: $number: $isIncoming: $callStateStr ::  $call")

        val callInfo = call.toCallInfo()
        Debug.Log.v(TAG, "onCallAdded:: $callInfo")

        // Calls are tracked here only when neither call screening nor full call log access is available
        val permissionSet = checkPermissionUseCase.getCurrentSet(context)
        // && binds tighter than ||, so tracking is skipped when the screening role is granted, or
        // when call log access is granted outside limited mode. Example: role false, call log
        // true, limited true gives false || (true && false) = false, so the call is tracked.
        if (permissionSet.isCallScreeningRoleGranted || permissionSet.isCallLogGranted && !permissionSet.isLimitedMode) {
            Debug.Log.v(TAG, "onCallAdded::skip")
            return
        }

        // A null callInfo, or one already in allCalls, is ignored.
        if (callInfo != null && !allCalls.contains(callInfo)) {
            allCalls.add(callInfo)
            // A second concurrent call is only recorded in allCalls. It is not handled now and is
            // not promoted when the first call ends.
            if (activeCalls.isEmpty()) {
                Debug.Log.v(TAG, "onCallAdded:: set active call : $callInfo")
                activeCalls.add(callInfo)
                handleCallStarted(callInfo)
                // Set after handleCallStarted returns. By then an incoming call's blocker job has
                // only been launched and may still be running.
                phoneCallState.cachedSessionId = number
            } else {
                Debug.Log.v(TAG, "onCallAdded:: skip")
            }
        }
    }

    @Synchronized
    override fun onCallRemoved(call: Call) {
        val number = call.getCallerNumber()
        val isIncoming = call.isRinging()
        val callStateStr = getCallStateStr(call.getCallState()).toString()
        Debug.Log.v(TAG, "onCallRemoved: $number: $isIncoming: $callStateStr :: $call")

        val callInfo = call.toCallInfo()
        Debug.Log.v(TAG, "onCallRemoved:: $callInfo")

        val permissionSet = checkPermissionUseCase.getCurrentSet(context)
        if (permissionSet.isCallScreeningRoleGranted || permissionSet.isCallLogGranted && !permissionSet.isLimitedMode) {
            Debug.Log.v(TAG, "onCallRemoved::skip")
            // Unlike onCallAdded, the skip path here also tears down: it cancels the job and
            // clears both sets and the scope.
            onDestroy()
            return
        }

        if (callInfo != null) {
            // Every removed call leaves allCalls, but only the active call ends the session and
            // clears cachedSessionId.
            allCalls.remove(callInfo)
            if (activeCalls.contains(callInfo)) {
                Debug.Log.v(TAG, "onCallRemoved:: activeCall removed : $callInfo")
                activeCalls.remove(callInfo)
                phoneCallState.cachedSessionId = null
                handleCallEnd(callInfo)
            } else {
                Debug.Log.v(TAG, "onCallRemoved:: activeCall skip : $callInfo")
            }
        }
    }

    @Synchronized
    override fun onCreate() {
        Debug.Log.v(TAG, "onCreate")
    }

    @Synchronized
    override fun onDestroy() {
        Debug.Log.v(TAG, "onDestroy")
        callJob?.cancel()
        allCalls.clear()
        activeCalls.clear()
        callerIdScope.clear()
    }
}
