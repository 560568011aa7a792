/*
 * Tracks one phone call at a time and passes its events to the SDK's listeners, UI controllers and
 * call blocker. The start handlers (onIncomingCall, onOutgoingCall, onIncomingCallAnswered) first
 * check that call handling is allowed. They then send the number to the event listener, the
 * active-call watcher and the event source. Next they launch a coroutine that saves a CallInfo on
 * the IO context and goes on to the main context. onPhoneCallFinished reads that saved CallInfo,
 * or saves a new one when none exists, to choose the call type and open the after-call flow.
 * clear() resets the shared per-call state, and it, close and every on* handler are @Synchronized
 * on this instance, though the coroutines they launch run outside that lock.
 */
package me.sync.callerid

import android.os.Handler
import android.os.Looper
import me.sync.admob.sdk.ActiveCallEvent
import me.sync.admob.sdk.ICompositeAdLoader
import me.sync.admob.sdk.watchActiveCallEvents
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.flow.withMainContext
import me.sync.callerid.calls.notificationlistener.SbnPerson
import me.sync.callerid.calls.sim.SimCardManager
import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.CidBlockerCaller
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.sdk.isDeviceContact
import me.sync.callerid.sdk.settings.CidSettingsRepository
import java.io.Closeable
import javax.inject.Inject
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.launch

private const val TAG = "CallStateManager"

class CallStateManager @Inject constructor(
    private val simCardManager: SimCardManager,
    private val phoneNumberHelper: CidPhoneNumberHelper,
    private val telephonyHelper: CallTelephony,
    private val checkPermissionUseCase: PermissionChecker,
    internal val incomingCallController: ExtendedAppCallback,
    private val outgoingCallController: CallNotifier,
    private val afterCallController: AfterCallController,
    private val settingsRepository: CidSettingsRepository,
    private val appSettingsRepository: CallerIdSettings,
    private val callerInfoLoader: FlowRegistry,
    private val isRegisteredUseCase: PrefsKeyChecker,
    val deviceContactRepository: CidDeviceContactRepository,
    private val blocker: CidBlocker,
    private val adLoader: ICompositeAdLoader,
    sdkActiveCallWatcher: ActiveCallEventSource,
) : SdkMarker, Closeable {

    @Volatile
    private var currentCallInfo: CallInfo? = null

    /**
     * Set only by onIncomingCallAnswered; onPhoneCallFinished uses it to tell an answered incoming
     * call from a missed one.
     */
    private var isCallAnswered: Boolean = false
    /**
     * Set to true when a call finishes and passed to the outgoing notification; only clear() sets
     * it back to false.
     */
    internal var isPhoneCallFinished: Boolean = false

    // Flag to track if call was interrupted by blocking
    private var isCallInterrupted: Boolean = false

    /**
     * Only this scope is cleared by clear(); callerIdScope, which runs the after-call work, is
     * never touched by clear().
     */
    private val coroutineScope = ReusableCallerIdScope.create()
    private val callerIdScope = CallerIdScope.create()

    private val callEventListener = CallEventListener(
        CallStateTimeoutListener(), checkPermissionUseCase,
    )

    private val activeCallWatcher = watchActiveCallEvents(
        adLoader = adLoader,
    )

    private val activeCallEventSender = ActiveCallEventHolder(sdkActiveCallWatcher)

    /**
     * Runs the outgoing-call hide timeout; onPhoneCallFinished drops every callback queued on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 10 seconds, which showOutgoingCall turns into a 10000 ms delay.
     */
    internal val callTimeout = 10.toDuration(DurationUnit.SECONDS)

    /**
     * Resets the per-call flags and the saved CallInfo so the next call starts from scratch;
     * callbacks queued on mainHandler are left in place.
     */
    @Synchronized
    fun clear() {
        Debug.Log.v(TAG, "clear")
        coroutineScope.clear()
        currentCallInfo = null
        isCallAnswered = false
        isPhoneCallFinished = false
        isCallInterrupted = false
    }

    @Synchronized
    fun onIncomingCallAnswered(phoneNumber: String?, subscriptionId: Int?) {
        Debug.Log.v(TAG, "onIncomingCallAnswered")
        // Returns early for a null number, so the !! below cannot throw.
        if (!isCallHandlingAllowed(phoneNumber)) {
            return
        }
        callEventListener.onIncomingCallAnswered(phoneNumber!!)
        activeCallWatcher.onIncomingCallAnswered(phoneNumber)
        activeCallEventSender.eventSource.onActiveCallEvent(ActiveCallEvent.OnIncomingCallAnswered(phoneNumber))
        incomingCallController.reset()
        outgoingCallController.reset()
        isCallAnswered = true
        // Keeps the record and timestamp saved by onIncomingCall; a new INCOMING record is made
        // only when none exists, for instance when onIncomingCall returned early because incoming
        // calls were disabled in settings.
        if (currentCallInfo == null) {
            coroutineScope.launch {
                withIoContext {
                    saveCallInfo(
                        uuid = newUuid(),
                        phoneNumber = phoneNumber,
                        type = CallLogType.INCOMING,
                        subscriptionId = subscriptionId,
                    )
                }
            }
        }
    }

    @Synchronized
    fun onIncomingCall(
        phoneNumber: String?,
        subscriptionId: Int?,
        person: SbnPerson?,
    ) {
        Debug.Log.v(TAG, "onIncomingCall: $phoneNumber :: $subscriptionId")
        val isIncomingCallEnabled = settingsRepository.incomingCallEnabled
        val isAllGranted = checkPermissionUseCase.hasPermissions(emptyList())
        val isAuthorized = isCallHandlingAllowed(phoneNumber)
        val isPhoneNull = phoneNumber.isNullOrBlank()

        // All four checks must pass; if any fails, the flags are logged and nothing is saved,
        // blocked or shown.
        if (!(isIncomingCallEnabled && isAllGranted && isAuthorized && !isPhoneNull)) {
            Debug.Log.w(
                TAG,
                "onIncomingCall: error: " +
                        "isIncomingEnabled :$isIncomingCallEnabled " +
                        "isAllGranted :$isAllGranted " +
                        "isAuthorized :$isAuthorized " +
                        "isPhoneNull :$isPhoneNull " +
                        ""
            )
            return
        }

        // The caller-info flow for this number is set up before any listener hears about the call.
        callerInfoLoader.getOrCreateFlow(phoneNumber!!, CallDirection.Incoming)
        callEventListener.onIncomingCall(phoneNumber)
        activeCallWatcher.onIncomingCall(phoneNumber)
        activeCallEventSender.eventSource.onActiveCallEvent(ActiveCallEvent.OnIncomingCall(phoneNumber))

        coroutineScope.launch {

            // Saving happens first so currentCallInfo exists before the blocker decides, and
            // before any later finish handler reads it.
            withIoContext {
                saveCallInfo(
                    phoneNumber = phoneNumber,
                    uuid = newUuid(),
                    type = CallLogType.INCOMING,
                    subscriptionId = subscriptionId,
                )
            }

            withMainContext {
                // Check if number is blocked before showing incoming call UI
                Debug.Log.v(TAG, "blocker.block")
                // The first callback ends the call and hands the blocker its Boolean result; the
                // other two both launch the same IncomingCallRoutine.
                blocker.block(
                    phoneNumber,
                    false,
                    {
                        val result = telephonyHelper.endCall()
                        Debug.Log.v(TAG, "isInterrupted: $result")
                        // When this is true, onPhoneCallFinished returns before any after-call
                        // screen, and the ad loader is destroyed right here.
                        isCallInterrupted = result
                        if (isCallInterrupted) {
                            adLoader.destroy()
                        }
                        result
                    },
                    {
                        Debug.Log.v(TAG, "onIncomingCall: showIncomingCall")
                        coroutineScope.launch {
                            IncomingCallRoutine(this@CallStateManager, phoneNumber, person)()
                        }
                    },
                    {
                        Debug.Log.v(TAG, "onIncomingCall: showIncomingCall")
                        coroutineScope.launch {
                            IncomingCallRoutine(this@CallStateManager, phoneNumber, person)()
                        }
                    },
                    CidBlockerCaller.CallStateManger,
                )
            }
        }
    }

    /**
     * Not synchronized; onOutgoingCall calls it from the main context once the contact lookup is
     * done.
     */
    fun showOutgoingCall(
        phoneNumber: String,
        person: SbnPerson?,
        isCustomer: Boolean,
    ) {
        Debug.Log.v(TAG, "showOutgoingCall: $phoneNumber")
        outgoingCallController.postNotification(
            phoneNumber,
            person,
            isCustomer,
            isPhoneCallFinished,
        )
        // The hide is cancelled if the call finishes first, because onPhoneCallFinished removes
        // every queued callback.
        mainHandler.postDelayed(
            { hideOutgoingCallOnTimeout(phoneNumber) },
            callTimeout.inWholeMilliseconds
        )
    }

    @Synchronized
    fun onPhoneCallFinished(
        phoneNumber: String?,
        isIncoming: Boolean,
        subscriptionId: Int?,
        person: SbnPerson?,
        openAfterCall: Boolean,
    ) {
        Debug.Log.v(
            TAG,
            "onPhoneCallFinished: $phoneNumber : $isIncoming :: $subscriptionId"
        )
        // Example: isIncoming = true with isCallAnswered = false gives MISSED; an outgoing call is
        // never treated as missed.
        val isMissed = isIncoming && !isCallAnswered
        // This flag is set, the timeout is cancelled and the controllers are reset before the
        // permission check, so even calls that are not handled tidy up the UI.
        isPhoneCallFinished = true

        mainHandler.removeCallbacksAndMessages(null)

        incomingCallController.reset()
        outgoingCallController.reset()

        if (!isCallHandlingAllowed(phoneNumber)) {
            return
        }

        callEventListener.onPhoneCallFinished(phoneNumber!!, isIncoming)
        activeCallWatcher.onPhoneCallFinished(phoneNumber, isIncoming)
        activeCallEventSender.eventSource.onActiveCallEvent(
            ActiveCallEvent.OnPhoneCallFinished(
                phoneNumber, isIncoming
            )
        )

        // A call ended by the blocker gets no after-call flow, and its flags stay set until
        // clear() runs.
        if (isCallInterrupted) {
            Debug.Log.v(
                TAG,
                "onPhoneCallFinished:isCallInterrupted: $isCallInterrupted: " +
                        "$isIncoming :: $subscriptionId"
            )
            return
        }

        var callInfo = currentCallInfo

        if (callInfo != null) {
            val id = callInfo.id

            // Example: a timestamp of 1000000 ms and a current time of 1045000 ms give 45000 ms,
            // which is handed to toSeconds.
            callInfo = callInfo.copy(
                duration = (System.currentTimeMillis() - callInfo.timestamp).toSeconds()
            )

            if (isMissed) {
                callInfo = callInfo.copy(type = CallLogType.MISSED)
            }

            // Launched in callerIdScope, so a clear() that follows does not touch it.
            callerIdScope.launch {
                withMainContext {
                    if (openAfterCall) {
                        Debug.Log.v(TAG, "onPhoneCallFinished: openAfterCall")
                        openAfterCall(
                            id,
                            phoneNumber,
                            person,
                            callInfo.type,
                            callInfo.timestamp,
                            subscriptionId
                        )
                    }
                }
            }
        } else {
            // No call info was saved (the call ended before the save at its start ran), so the
            // type comes from the direction and whether it was answered.
            val uuid = newUuid()
            // Example: incoming and unanswered gives MISSED, incoming and answered gives INCOMING,
            // and any outgoing call gives OUTGOING.
            val type =
                if (isMissed) CallLogType.MISSED
                else if (isIncoming) CallLogType.INCOMING
                else CallLogType.OUTGOING
            // The record is saved before the after-call flow, which gets the current time as its
            // timestamp because no start time was recorded.
            callerIdScope.launch {

                withIoContext {
                    saveCallInfo(
                        uuid = uuid,
                        phoneNumber = phoneNumber,
                        type = type,
                        subscriptionId = subscriptionId
                    )
                }

                withMainContext {
                    if (openAfterCall) {
                        Debug.Log.v(TAG, "onPhoneCallFinished: openAfterCall")
                        openAfterCall(
                            uuid,
                            phoneNumber,
                            person,
                            type,
                            getNowUnixLong(),
                            subscriptionId
                        )
                    }
                }
            }
        }
    }

    /**
     * Gives false for a null or empty number. Any other number passes if the prefs key exists, the
     * overlay is granted or onboarding is done. A blank number such as " " passes, which is why
     * the handlers check isNullOrBlank as well.
     */
    private fun isCallHandlingAllowed(phoneNumber: String?): Boolean {
        val phoneNumber = phoneNumber ?: return false
        return phoneNumber.isNotEmpty() &&
                (isRegisteredUseCase.hasKey() ||
                        appSettingsRepository.isOverlayGranted() ||
                        appSettingsRepository.isOnboardingDone())
    }

    @Synchronized
    fun onOutgoingCall(
        phoneNumber: String?,
        subscriptionId: Int?,
        person: SbnPerson?,
    ) {
        Debug.Log.v(TAG, "onOutgoingCall: $phoneNumber :: $subscriptionId")
        if (!isCallHandlingAllowed(phoneNumber)) {
            return
        }

        // This check also smart-casts phoneNumber to String, so no !! is needed below.
        if (phoneNumber.isNullOrBlank()) {
            return
        }

        callerInfoLoader.getOrCreateFlow(phoneNumber, CallDirection.Outgoing)
        callEventListener.onOutgoingCall(phoneNumber)
        activeCallWatcher.onOutgoingCall(phoneNumber)
        activeCallEventSender.eventSource.onActiveCallEvent(ActiveCallEvent.OnOutgoingCall(phoneNumber))

        coroutineScope.launch {

            withIoContext {
                saveCallInfo(
                    phoneNumber = phoneNumber,
                    uuid = newUuid(),
                    type = CallLogType.OUTGOING,
                    subscriptionId = subscriptionId,
                )
            }

            // The contact check runs on IO, and its result becomes the isCustomer flag on the
            // outgoing notification.
            val isCustomer = withIoContext {
                deviceContactRepository.isDeviceContact(phoneNumber)
            }

            withMainContext {
                showOutgoingCall(
                    phoneNumber = phoneNumber,
                    person = person,
                    isCustomer = isCustomer,
                )
            }
        }
    }

    // ── Private helpers ─────────────────────────────────────────────────────────

    internal fun saveCallInfo(
        uuid: String,
        phoneNumber: String,
        type: CallLogType,
        subscriptionId: Int?,
    ) {
        // Null when the subscription has no known SIM card or the card has no number; otherwise
        // the SIM number is normalized.
        val simNumber = simCardManager.getSimCardBySubscriptionId(subscriptionId)?.number?.let {
            phoneNumberHelper.normalizeNumber(it)
        }

        val formattedNumber = phoneNumberHelper.formatNumber(phoneNumber)
        val normalizedNumber = phoneNumberHelper.normalizeNumber(phoneNumber)
        Debug.Log.v(
            "Phone",
            "getCallInfo:$phoneNumber normalized: $normalizedNumber formatted: $formattedNumber"
        )
        // Replaces any earlier record. The duration starts at 0 and is worked out from this
        // timestamp when the call finishes.
        currentCallInfo = CallInfo(
            uuid,
            phoneNumber,
            formattedNumber,
            normalizedNumber,
            0,
            System.currentTimeMillis(),
            type,
            "",
            "",
            false,
            subscriptionId,
            simNumber,
            false,
        )
    }

    /**
     * Runs the after-call controller, and destroys the ad loader when process reports false.
     */
    private suspend fun openAfterCall(
        id: String,
        phoneNumber: String,
        person: SbnPerson?,
        type: CallLogType,
        timestamp: Long,
        subscriptionId: Int?,
    ) {
        Debug.Log.v(TAG, "openAfterCall")
        val result = afterCallController.process(
            phoneNumber = phoneNumber,
            person = person,
            type = type,
            timestamp = timestamp,
        )
        if (!result) {
            adLoader.destroy()
        }
    }

    /**
     * Only resets the outgoing controller, which takes down the notification that showOutgoingCall
     * posted.
     */
    private fun hideOutgoingCallOnTimeout(phoneNumber: String) {
        Debug.Log.v(TAG, "showOutgoingCall: hide by timeout: $phoneNumber")
        outgoingCallController.reset()
    }

    @Synchronized
    override fun close() {
        Debug.Log.v(TAG, "close")
        clear()
    }
}
