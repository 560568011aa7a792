/*
 * Receives status-bar notifications from a notification listener service and turns call-like ones
 * into block decisions, call-state updates and starts of the call-state service, while SMS
 * notifications go to a separate flow. handleNotificationPosted and handleNotificationRemoved
 * publish clones of notifications onto event buses. init wires each bus into a coroutine flow that
 * maps, batches and deduplicates notifications and calls onBlockOrProceed, which asks the blocker
 * and then rejects the call or goes on to onCall and a service start. Start events then decide ad
 * preloading and set callState to Active, and removal events set it back to Idle. The connect,
 * disconnect and destroy callbacks update the shared companion fields; init runs once until
 * shutdown clears the scope, states and tracker and allows it to run again.
 */
package me.sync.callerid

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.service.notification.StatusBarNotification
import android.telephony.TelephonyManager
import androidx.core.app.NotificationCompat
import com.garranor.flowext.groupBy
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import me.sync.admob.sdk.ICompositeAdLoader
import me.sync.callerid.calls.common.defaultDialerPackage
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.asFlow
import me.sync.callerid.calls.flow.chunkedTimeout
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.flowOnIo
import me.sync.callerid.calls.flow.flowOnMain
import me.sync.callerid.calls.flow.throttleFirst
import me.sync.callerid.calls.notificationlistener.SbnNotification
import me.sync.callerid.calls.sim.SimCardManager
import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.CidBlockerCaller
import me.sync.callerid.sdk.CidCallStateService
import me.sync.callerid.sdk.CidCallerIdPermissionState
import me.sync.callerid.sdk.CidNotificationListenerService
import me.sync.callerid.sdk.ICidActiveNotificationProvider
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.IAfterCallSettings

class NotificationListenerDelegate @Inject internal constructor(
    @param:ApplicationContext
    internal val context: Context,
    private val phoneCallState: PhoneCallState,
    internal val updateConsentBeforePreloadUseCase: UpdateConsentBeforePreloadUseCase,
    internal val compositeAdLoader: ICompositeAdLoader,
    internal val checkPermissionUseCase: PermissionChecker,
    internal val notificationMapper: NotificationMapper,
    internal val notificationCallerInfoHelper: NotificationSelector,
    private val simCardManager: SimCardManager,
    private val phoneStateWatcher: PhoneStateWatcher,
    internal val blocker: CidBlocker,
    internal val telephonyHelper: CallTelephony,
    private val sdkActiveCallWatcher: ActiveCallEventSource,
    private val notificationActionHandler: NotificationFilter,
    private val notificationPermissionWatcher: EventFlowHolder,
    internal val hideSpamBlockerRepository: HideSpamBlockerRepository,
    internal val disableSpamBlockerRepository: DisableSpamBlockerRepository,
    private val incomingCallController: ExtendedAppCallback,
    private val outgoingCallController: CallNotifier,
    private val internalSettingsRepository: CallerIdSettings,
    private val settingsRepository: CidSettingsRepository,
    private val afterCallSettings: IAfterCallSettings,
    internal val incomingSmsMessageHandler: SmsMessageListener,
) : NotificationHandler,
    ICidActiveNotificationProvider,
    PhoneStateWatcher.Listener {

    /**
     * Idle is the value at construction, after a removal in the removed-notification flow, and
     * after shutdown. Active carries the number from the latest start event that passed the
     * throttle in startServiceJob.
     */
    sealed class ActiveCallState {
        data class Active(val phone: String) : ActiveCallState()
        object Idle : ActiveCallState()
    }

    /**
     * Published by the onStart callbacks of startService and startServiceOrEmulate. onCall passes
     * the result of isOutgoingCall as the second value, and startServiceJob negates it to get the
     * isIncoming argument of shouldPreloadAds.
     */
    data class StartServiceEvent(val phoneNumber: String, val isOutgoingCall: Boolean)

    companion object {
        /**
         * Window for the chunkedTimeout(5, shortDelay) step that batches posted calls in init.
         */
        private val shortDelay = 400.milliseconds

        /**
         * Chosen once when the companion object initialises: 7000 when isSamsung is true, 2500
         * otherwise.
         */
        internal val callDelayMs = if (isSamsung()) 7_000 else 2_500

        /**
         * Window for the extra chunkedTimeout(2, longTimeout) step, which init adds only when
         * isSamsung is true.
         */
        private val longTimeout = 5_000.milliseconds

        /**
         * Shared by every instance through the companion object. onListenerConnected sets it and
         * onListenerDisconnected sets it to null, and isConnected and isServiceConnected are both
         * derived from it.
         */
        @JvmField
        @Volatile
        var activeService: CidNotificationListenerService? = null

        /**
         * Written only by setEnabled: true on connect, false on disconnect and on destroy.
         */
        @Volatile
        var listenerEnabled: Boolean = false

        /**
         * Whether a notification listener service is connected now.
         */
        val isConnected: Boolean
            get() = activeService != null

        fun setEnabled(enabled: Boolean) {
            Debug.Log.d("NotificationListenerServiceDelegate", "setEnabled: $enabled")
            listenerEnabled = enabled
        }

        /**
         * Both the manufacturer and the brand are checked, ignoring case, so a device that reports
         * Samsung in only one of these fields still counts.
         */
        private fun isSamsung(): Boolean =
            Build.MANUFACTURER.equals("Samsung", ignoreCase = true) ||
                    Build.BRAND.equals("Samsung", ignoreCase = true)
    }

    /**
     * Three gates are checked in order, and the first that fails returns false: ads allowed,
     * after-call enabled, then after-call allowed for this number and direction. startServiceJob
     * calls this and destroys compositeAdLoader whenever the result is false.
     */
    internal suspend fun shouldPreloadAds(phone: String, isIncoming: Boolean): Boolean {
        if (!internalSettingsRepository.shouldDisplayAds()) {
            logVerbose("shouldPreloadAds: ads disabled")
            return false
        }
        if (!settingsRepository.afterCallEnabled) {
            logVerbose("shouldPreloadAds: after call disabled")
            return false
        }
        if (!afterCallSettings.shouldShowAfterCall(phone, isIncoming)) {
            logVerbose("shouldPreloadAds: shouldShowAfterCall: false")
            return false
        }
        return true
    }

    /**
     * Volatile because setCallListener writes it without holding the instance lock. onCall reads
     * it once into a local, and the boolean returned by onNotificationCall chooses between
     * startServiceOrEmulate and startService.
     */
    @Volatile
    internal var callListener: CallListener? = null

    /**
     * init uses getAndSet(true) on this flag, so the second and later calls return early until
     * shutdown sets it back to false.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Every flow job in this class is launched here. Both shutdown and onDestroy call clear on it.
     */
    private val scope = ReusableCallerIdScope.create()

    private val notificationSource =
        ActiveNotificationProvider()

    /**
     * Receives only notifications that are not SMS and for which isDialerNotification returned
     * false. The posted-call pipeline in init consumes it.
     */
    internal val postedEvents =
        EventBus<NotificationEvent>()
    private val removedEvents =
        EventBus<NotificationEvent>()

    /**
     * Receives notifications that NotificationMapper.isSmsNotification accepts; spamPostedFlowJob
     * consumes it.
     */
    private val spamPostedEvents =
        EventBus<NotificationEvent>()
    private val spamRemovedEvents =
        EventBus<NotificationEvent>()

    /**
     * Published at the end of onListenerConnected, after init has launched listenerConnectedJob,
     * which collects it.
     */
    private val listenerConnectedEvents = EventBus<Unit>()

    /**
     * Updated by the SimListenerManager flow started in listenPhoneState. Its current value is
     * passed to onBlockOrProceed for each posted call, and shutdown restores the default.
     */
    internal val phoneState = MutableStateFlow(PhoneStateInfo.DEFAULT)
    internal val callState = MutableStateFlow<ActiveCallState>(ActiveCallState.Idle)

    private val startServiceEvents = EventBus<StartServiceEvent>()

    /**
     * Holds call notifications saved by onBlockOrProceed and answers lookups by notification or by
     * call: phone, person, and the dismissed and blocked checks. shutdown clears it.
     */
    internal val callTracker = NotificationTracker()

    /**
     * Ongoing notifications from these packages make isDialerNotification return true, so they
     * never reach the call pipeline.
     */
    private val voipPackages = listOf(
        "com.viber.voip",
        "com.whatsapp"
    )

    /**
     * True when any of the three attempts succeeds. It runs inside notificationFlowJob coroutines,
     * launched from onBlock and from the first blocker callback in onBlockOrProceed.
     */
    internal fun shouldRejectCall(
        call: SbnNotification,
    ): Boolean =
        try {
            // Short-circuits in order: sending the hang-up intent counts as success whenever the
            // intent exists and send does not throw (send returns Unit, so the result is
            // non-null); only if that fails is REJECT_INCOMING_CALL tried, and only if that fails
            // is DISMISS_ACTIVE_CALL tried.
            call.hangUpIntent?.let(PendingIntent::send) != null
        } catch (e: Throwable) {
            // A throw from send is logged and counted as failure, so the two notification actions
            // are still tried.
            logError(e)
            false
        } || notificationActionHandler.performAction(
            call.sbn,

            CallAction.REJECT_INCOMING_CALL,
        )
                ||
                notificationActionHandler.performAction(
                    call.sbn,

                    CallAction.DISMISS_ACTIVE_CALL,
                )

    /**
     * The number is looked up in three places, in order: the mapped call itself, the tracker entry
     * for the same status-bar notification, then the first non-null number among the tracker
     * records for the call. For example, if the mapped call has no number but a saved entry for
     * its notification does, the saved number is returned. Only the second lookup holds the
     * tracker's lock.
     */
    fun getCallPhoneNumber(call: SbnNotification): String? =
        call.phone
            ?: synchronized(callTracker) { callTracker.getNotification(call.sbn) }?.phone
            ?: callTracker.getRecordsFor(call)
                ?.firstNotNullOfOrNull { it.phone }

    /**
     * Whether the blocker would block [phone], without ending any call.
     */
    suspend fun shouldBlocked(phone: String?): Boolean = blocker.shouldBlock(phone, false)

    /**
     * Two guards skip the call: the tracker already holds this notification, which is always the
     * case once onBlockOrProceed has saved it, or the tracker reports it as already blocked.
     * Otherwise any pending notificationFlowJob is cancelled and replaced, and onHide runs only if
     * shouldRejectCall succeeds.
     */
    @Synchronized
    fun onBlock(
        call: SbnNotification,
        callState: PhoneStateInfo?,
        onHide: () -> Unit,
    ) {
        logVerbose("onBlock : ${call.phone} :: $callState")
        if (callTracker.getNotification(call.sbn) != null) {
            logVerbose("onBlock: skip")
            return
        }
        if (callTracker.isBlocked(call)) {
            logVerbose("onBlock: NotificationWasBlockedInsideCall: skip")
            return
        }
        // onBlock and onBlockOrProceed share this job, so starting either one cancels whatever
        // work the other has pending.
        notificationFlowJob?.cancel()
        notificationFlowJob =
            scope.launch {
                if (shouldRejectCall(call)) {
                    onHide()
                }
            }
    }

    /**
     * SMS notifications are checked first, so they always go to the SMS flow even if they would
     * also pass the call checks. Any notification for which isDialerNotification returns true is
     * dropped without logging. The rest are cloned and published to the posted-call flow.
     */
    override fun handleNotificationPosted(sbn: StatusBarNotification) {
        if (disableSpamBlockerRepository.isDisabled()) {
            logVerbose("onNotificationPosted: spam blocker disabled")
            return
        }
        when {
            NotificationMapper.isSmsNotification(context, sbn) -> {
                logVerbose("onNotificationPosted sbn: ${sbn.id} :: ${sbn.groupKey} :: ${sbn.key}")
                logVerbose("onNotificationPosted: ${sbn.packageName} :: ${DebugFormatter.toString(sbn)}")

                spamPostedEvents.publish(NotificationEvent(sbn.clone()))
            }

            // isDialerNotification returns true for every notification that fails one of its
            // checks, and those are ignored here.
            isDialerNotification(sbn) -> {
            }

            else -> {
                logVerbose("onNotificationPosted sbn: ${sbn.id} :: ${sbn.groupKey} :: ${sbn.key}")
                logVerbose("onNotificationPosted: ${sbn.packageName} :: ${DebugFormatter.toString(sbn)}")
                postedEvents.publish(NotificationEvent(sbn.clone()))
            }
        }
    }

    /**
     * Uses the same routing as handleNotificationPosted, but publishes to the removal buses.
     */
    override fun handleNotificationRemoved(sbn: StatusBarNotification) {
        if (disableSpamBlockerRepository.isDisabled()) {
            logVerbose("onNotificationRemoved: spam blocker disabled")
            return
        }
        when {
            NotificationMapper.isSmsNotification(context, sbn) -> {
                logVerbose("onNotificationRemoved sbn: ${sbn.id} :: ${sbn.groupKey} :: ${sbn.key}")
                logVerbose("onNotificationRemoved: ${sbn.packageName} :: ${DebugFormatter.toString(sbn)}")
                spamRemovedEvents.publish(NotificationEvent(sbn.clone()))
            }

            isDialerNotification(sbn) -> {}
            else -> {
                logVerbose("onNotificationRemoved sbn: ${sbn.id} :: ${sbn.groupKey} :: ${sbn.key}")
                logVerbose("onNotificationRemoved: ${sbn.packageName} :: ${DebugFormatter.toString(sbn)}")
                removedEvents.publish(NotificationEvent(sbn.clone()))
            }
        }

    }

    /**
     * Returns when the call has no number. A call the tracker reports as dismissed is sent to
     * onBlock when isBlockAllowed is true, and it is always treated as incoming. A change of
     * direction can then dismiss the outgoing UI. callListener is told about the update only when
     * the spam blocker is neither hidden nor disabled.
     */
    @Synchronized
    fun onCallUpdated(
        call: SbnNotification,
        callState: PhoneStateInfo?,
        isBlockAllowed: Boolean,
    ) {
        logVerbose("onCallUpdated : ${call.phone} :: ${call.sbnPerson}")

        call.phone ?: return

        val byRemoteViews = callTracker.isDismissed(call)
        logVerbose("onCallUpdated : isIncomingByRemoteViews = $byRemoteViews")
        if (isBlockAllowed && byRemoteViews) {
            logVerbose("onCallUpdated : onBlock")
            // The onHide lambda runs only after a successful rejection inside the launched job, so
            // both controllers are reset after this method has returned.
            onBlock(call, callState) {
                logVerbose("hideActiveCall ")
                incomingCallController.reset()
                outgoingCallController.reset()
            }
        }

        // Example: a call for which isOutgoingCall returns true and that is not dismissed gives
        // Outgoing, while any dismissed call gives Incoming, whatever isOutgoingCall returns.
        val type = if (
            this.isOutgoingCall(call, callState)
            && !byRemoteViews
        ) {
            CallDirection.Outgoing
        } else {
            CallDirection.Incoming
        }

        logVerbose("changeActiveCallTypeIfNeed: $type")
        // Only the switch from outgoing to incoming changes the UI. An incoming UI that is showing
        // stays as it is when the type is Outgoing, and this is only logged.
        when {
            outgoingCallController.isShowing()
                    && type == CallDirection.Incoming -> {
                outgoingCallController.dismiss()
            }

            incomingCallController.isShowing()
                    && type == CallDirection.Outgoing -> {
                logVerbose("changeActiveCallTypeIfNeed: skip")
            }
        }
        if (hideSpamBlockerRepository.isHidden() || disableSpamBlockerRepository.isDisabled()) {
            return
        }
        callListener?.onNotificationCallUpdated(
            call.phone,
            callTracker.getPerson(call)?.isDeviceContact == true,
            type == CallDirection.Outgoing,
        )
    }

    /**
     * All five conditions must hold for a call to count as outgoing. The ringing state counts only
     * when phone-state permission is granted; without it, the state check always passes. Example:
     * a notification from an app that is neither the default dialer nor the default SMS app, with
     * no answer intent, while the state is RINGING and permission is granted, gives false.
     */
    fun isOutgoingCall(
        call: SbnNotification,
        callState: PhoneStateInfo?,
    ): Boolean = (
        !call.isDefaultCallerApp
            && !call.isDefaultSmsApp
            && !call.hasAnswerIntent
            && (
                callState?.state != TelephonyManager.CALL_STATE_RINGING
                    || !checkPermissionUseCase.isPhoneStateGranted()
                )
            && !callTracker.isDismissed(
                call,
            )
        ).also { isOutgoing ->
        logVerbose("isOutgoingCall: $isOutgoing")
        logVerbose(
            "isOutgoingCall: currentCallState: $callState :: " +
                    "${callState?.let { DebugFormatter.callStateToString(it.state) }}"
        )
    }

    /**
     * Messages are prefixed with this instance's hashCode, which tells apart log lines from
     * different delegate instances.
     */
    fun logDebug(string: String) = Debug.Log.d(
        "NotificationListenerServiceDelegate",
        "${hashCode()}: $string"
    )

    /**
     * Must run on the main thread. It goes on only when CidCallStateService resolves through the
     * package manager; otherwise it logs "not available" and returns. When skipForeground is false
     * it falls through to the "canceled" log and starts nothing.
     */
    @Synchronized
    fun startService(
        phone: String,
        isCallStartedByUser: Boolean,
    ) {
        verifyMain()
        val queryIntentServices = context.packageManager.queryIntentServices(
            Intent(
                context,
                CidCallStateService::class.java,
            ),
            PackageManager.MATCH_DEFAULT_ONLY,
        )

        if (queryIntentServices.isNotEmpty()) {
            val state = CidCallerIdPermissionState(
                checkPermissionUseCase.isLimitedMode(),
                checkPermissionUseCase.canShowOverlay(),
                checkPermissionUseCase.isPhoneStateGranted(),
                checkPermissionUseCase.isNotificationPolicyAccessGranted(),
                checkPermissionUseCase.isContactsGranted(),
                checkPermissionUseCase.hasRequiredPermissions(),
                checkPermissionUseCase.isNotificationListenerEnabled(),
                checkPermissionUseCase.isCallScreeningRoleHeld(),
            )
            // Example: with no call-screening role, call log granted and limited mode off, the
            // value is false and nothing starts. With no role and no call log, the value is true.
            // Holding the role always gives false.
            val skipForeground =
                !state.isCallScreeningRoleGranted
                        && (
                        !state.isCallLogGranted
                                || state.isLimitedMode
                        )

            if (skipForeground) {
                logVerbose("notificationListenerService::startService::$phone")
                // The number is cached before the hidden and disabled checks, so it is stored even
                // when those checks then return.
                phoneCallState.cachedGoogleToken = phone
                if (hideSpamBlockerRepository.isHidden()) {
                    logDebug("notificationListenerService::startService::spam blocker hidden")
                    return
                }
                if (disableSpamBlockerRepository.isDisabled()) {
                    logDebug("notificationListenerService::startService::spam blocker disabled")
                    return
                }

                // On success the onStart lambda publishes a StartServiceEvent, which
                // startServiceJob throttles and handles. On failure the ad loader is destroyed.
                BaseCallStateReceiver.startService(
                    context,
                    phone,
                    isCallStartedByUser,
                    null,
                    {
                        startServiceEvents.publish(StartServiceEvent(phone, isCallStartedByUser))
                    },
                    { _: Throwable ->
                        compositeAdLoader.destroy()
                    },
                )
                return
            }
        } else {
            logDebug("notificationListenerService::startService::not available")
            return
        }

        logDebug("notificationListenerService::startService::canceled")
    }

    /**
     * Uses the same skipForeground rule as startService, but skips the package-manager check and
     * hands the start to CallStateServiceStarter.emulateServiceStart. Unlike startService, the
     * hidden and disabled checks run before the number is cached, so a hidden or disabled blocker
     * leaves the cache unchanged.
     */
    @Synchronized
    fun startServiceOrEmulate(phone: String, isCallStartedByUser: Boolean) {
        verifyMain()

        val state = CidCallerIdPermissionState(
            checkPermissionUseCase.isLimitedMode(),
            checkPermissionUseCase.canShowOverlay(),
            checkPermissionUseCase.isPhoneStateGranted(),
            checkPermissionUseCase.isNotificationPolicyAccessGranted(),
            checkPermissionUseCase.isContactsGranted(),
            checkPermissionUseCase.hasRequiredPermissions(),
            checkPermissionUseCase.isNotificationListenerEnabled(),
            checkPermissionUseCase.isCallScreeningRoleHeld(),
        )

        val skipForeground =
            !state.isCallScreeningRoleGranted
                    && (
                    !state.isCallLogGranted
                            || state.isLimitedMode
                    )

        if (skipForeground) {
            if (hideSpamBlockerRepository.isHidden()) {
                logDebug("notificationListenerService::startService::spam blocker hidden")
                return
            }
            if (disableSpamBlockerRepository.isDisabled()) {
                logDebug("notificationListenerService::startService::spam blocker disabled")
                return
            }
            logVerbose("notificationListenerService::emulateStartService::$phone")

            phoneCallState.cachedGoogleToken = phone

            val onStart = {
                startServiceEvents.publish(StartServiceEvent(phone, isCallStartedByUser))
            }
            val onFailed: (Throwable) -> Unit = {
                compositeAdLoader.destroy()
            }

            CallStateServiceStarter.emulateServiceStart(
                phone,
                isCallStartedByUser,
                onStart,
                onFailed,
            )
            return
        }

        logDebug("notificationListenerService::emulateStartService::canceled")
    }

    fun logVerbose(string: String) = Debug.Log.v(
        "NotificationListenerServiceDelegate",
        "${hashCode()}: $string"
    )

    fun logListenCallStateByNotifications() = logVerbose("listenCallStateByNotifications")

    /**
     * Each job field is cancelled and replaced before it is reassigned, so a repeated setup leaves
     * one running job per field.
     */
    private var notificationFlowJob: Job? = null
    private var postedFlowJob: Job? = null
    private var removedFlowJob: Job? = null
    private var spamPostedFlowJob: Job? = null

    private var startServiceJob: Job? = null
    private var listenerConnectedJob: Job? = null
    private var phoneStateJob: Job? = null

    /**
     * Non-null once listenPhoneState has passed its permission check. onPhoneGranted relies on
     * this to avoid starting a second listener, and shutdown sets it back to null.
     */
    private var phoneStateListener: SimListenerManager? = null

    /**
     * Cancels pending block work and launches new work. The notification is saved to the tracker
     * first, so a later onBlock for the same notification will skip. The first callback passed to
     * blocker.block tries the rejection, and the other two both go to onCall with the same call
     * and state.
     */
    @Synchronized
    fun onBlockOrProceed(
        call: SbnNotification,
        callState: PhoneStateInfo?,
    ) {
        logVerbose("onBlockOrProceed : ${call.phone} :: $callState")
        notificationFlowJob?.cancel()
        notificationFlowJob =
            scope.launch {
                callTracker.saveNotification(call, false)

                val isBlocked = blocker.block(
                    call.phone,
                    false,
                    {
                        shouldRejectCall(call)
                    },
                    {
                        onCall(call, callState)
                    },
                    {
                        onCall(call, callState)
                    },
                    CidBlockerCaller.NotificationListenerService,
                )
                logVerbose("onBlockOrProceed: isBlocked:$isBlocked")
            }
    }

    /**
     * Returns when the call has no number, and otherwise caches it. The emulated start is chosen
     * only when the blocker is neither hidden nor disabled, a listener is set, and
     * onNotificationCall returns true. In every other case startService is called, and it repeats
     * the hidden and disabled checks itself.
     */
    @Synchronized
    fun onCall(call: SbnNotification, callState: PhoneStateInfo?) {
        logVerbose("onCall : ${call.phone} :: ${call.sbnPerson}")
        call.phone ?: return
        phoneCallState.cachedGoogleToken = call.phone
        val isOutgoing = isOutgoingCall(call, callState)
        val listener = callListener

        if (!hideSpamBlockerRepository.isHidden() && !disableSpamBlockerRepository.isDisabled() &&
            listener != null &&
            listener.onNotificationCall(
                call.phone,
                callTracker.getPerson(
                    call,
                )?.isDeviceContact == true,
                isOutgoing,
            )
        ) {
            startServiceOrEmulate(call.phone, isOutgoingCall(call, callState))
        } else {
            startService(call.phone, isOutgoingCall(call, callState))
        }

        // The default-dialer comparison is only logged; it does not affect what happens.
        val dialerPackage = context.defaultDialerPackage
        logVerbose(
            "onCall :: $dialerPackage :" +
                    " ${dialerPackage == call.sbn.packageName}" +
                    " :" +
                    " ${call.sbn.packageName} :: ${DebugFormatter.toString(call)}"
        )
    }

    /**
     * Returns false only when every check passes: the notification is present, ongoing, at default
     * priority or higher, not from a VoIP package in voipPackages, of call category or no
     * category, and accepted by NotificationMapper.isDialerNotification. Example: an ongoing call
     * notification from com.whatsapp returns true at the VoIP check.
     */
    fun isDialerNotification(notification: StatusBarNotification): Boolean {
        val n = notification.notification ?: return true

        // The ongoing flag is tested with a bitmask, so other flags set alongside it do not
        // matter.
        if ((n.flags and Notification.FLAG_ONGOING_EVENT) != Notification.FLAG_ONGOING_EVENT) {
            logVerbose("Notification is not ongoing")
            return true
        }

        if (n.priority < Notification.PRIORITY_DEFAULT) {
            logVerbose("Notification has too low priority")
            return true
        }

        if (notification.packageName in voipPackages) {
            logVerbose("Voip notification")
            return true
        }

        // A missing category is allowed, so only a category that is set and differs from both call
        // values causes rejection.
        val category = NotificationCompat.getCategory(n)
        if (
            category != null
            && category != NotificationCompat.CATEGORY_CALL
            && category != "PRIORITY_CATEGORY_CALLS"
        ) {
            logVerbose("Category is not valid: $category")
            return true
        }

        if (!NotificationMapper.isDialerNotification(context, notification)) {
            logVerbose("Not a dialer notification")
            return true
        }

        return false
    }

    override fun getActiveNotificationsList(): List<StatusBarNotification> =
        notificationSource.getActiveNotificationsList()

    @Synchronized
    fun listenCallStateByNotifications() {
        logVerbose("listenCallStateByNotifications")
        if (checkPermissionUseCase.isPhoneStateGranted()) {
            logVerbose("listenCallStateByNotifications -> cancel")
            return
        }
    }

    /**
     * Must run on the main thread. It marks the listener enabled, stores the service and emits
     * true to the permission watcher. init runs before the connected event is published, because
     * init is what launches listenerConnectedJob, which collects those events.
     */
    @Synchronized
    override fun onListenerConnected(service: CidNotificationListenerService) {
        verifyMain()
        logVerbose("onListenerConnected")
        setEnabled(true)
        activeService = service
        Debug.Log.v("WATCHER", "NotificationPermission enabled: true")
        notificationPermissionWatcher.mutableFlow.tryEmit(true)

        init()
        listenerConnectedEvents.publish(Unit)
    }

    /**
     * These events are collected only for logging. The job is not kept in a field, so only
     * clearing the scope stops it.
     */
    @Synchronized
    fun listenCidCallState() {
        logVerbose("listenCidCallState")
        sdkActiveCallWatcher.events
            .doOnNext { state ->
                logVerbose("listenCidCallState: $state")
            }
            .flowOnIo()
            .launchIn(scope)
    }

    /**
     * Returns without doing anything when phone-state permission is missing. Otherwise it replaces
     * any earlier phoneStateJob with one that copies each state from a new SimListenerManager into
     * phoneState.
     */
    @Synchronized
    fun listenPhoneState() {
        logVerbose("listenPhoneState")
        if (!checkPermissionUseCase.isPhoneStateGranted()) {
            logVerbose("listenPhoneState -> cancel")
            return
        }

        logListenCallStateByNotifications()

        val listener = SimListenerManager(context, simCardManager)
        phoneStateJob?.cancel()
        phoneStateJob =
            listener.asFlow()
                .doOnNext { state ->
                    phoneState.value = state
                }
                .launchIn(scope)
        phoneStateListener = listener
    }

    /**
     * Starts phone-state listening only if listenPhoneState has not already created a listener
     * since the last shutdown.
     */
    @Synchronized
    override fun onPhoneGranted() {
        logVerbose("onPhoneGranted")
        if (phoneStateListener == null) {
            listenPhoneState()
        }
    }

    /**
     * Sets up all flows in a fixed order: phone state, the CID call-state log, posted calls, SMS,
     * removals, start-service events, then listener-connected scans. Each job is cancelled before
     * it is reassigned.
     */
    @OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
    @Synchronized
    fun init() {
        logVerbose("init")
        if (initialized.getAndSet(true)) {
            logVerbose("init -> cancel")
            return
        }
        // Registers this instance for onPhoneGranted callbacks; shutdown removes it again.
        phoneStateWatcher.listeners.add(this)

        listenPhoneState()

        listenCallStateByNotifications()
        listenCidCallState()

        logVerbose("isSamsung :${isSamsung()}")

        postedFlowJob?.cancel()
        // Repeated identical events in a row are dropped, and only mapped calls with a number go
        // on.
        var postedCalls: Flow<SbnNotification> = postedEvents.events
            .distinctUntilChanged()
            .mapNotNull { event -> notificationMapper.map(event) }
            .filter { call -> call.phone != null }
        if (isSamsung()) {
            // Samsung posts the call notification several times in a row
            postedCalls = postedCalls
                .chunkedTimeout(2, longTimeout)
                .mapNotNull { calls -> calls.lastOrNull() }
                .doOnNext { call ->
                    Debug.Log.v("NotificationListenerServiceDelegate", "samsung chunk: ${call.phone}")
                }
        }
        // Batches calls with chunkedTimeout(5, shortDelay) and keeps the last call in each batch
        // whose number getCallPhoneNumber can resolve. Repeated calls in a row are dropped, and
        // only ongoing notifications are kept. The calls are then grouped by number.
        // transformLatest cancels the collection of the previous group whenever a new group
        // arrives, so only the newest number keeps reaching onBlockOrProceed. The steps up to the
        // grouping run on the IO dispatcher, and the grouping and transformLatest run on the main
        // dispatcher.
        postedFlowJob = postedCalls
            .chunkedTimeout(5, shortDelay)
            .mapNotNull { calls -> calls.lastOrNull { call -> getCallPhoneNumber(call) != null } }
            .doOnNext { call ->
                Debug.Log.v("NotificationListenerServiceDelegate", "posted chunk: ${call.phone}")
            }
            .distinctUntilChanged()
            .filter { call -> call.sbn.isOngoing }
            .flowOnIo()
            .groupBy { call -> call.phone }
            .transformLatest { group ->
                group.collect { call ->
                    onBlockOrProceed(call, phoneState.value)
                    emit(call)
                }
            }
            .flowOnMain()
            .launchIn(scope)

        spamPostedFlowJob?.cancel()
        // Notifications of the default SMS app: the latest message of each, when it has a number,
        // goes to the after-SMS flow. A message repeated in a row is handled once.
        spamPostedFlowJob = spamPostedEvents.events
            .distinctUntilChanged()
            .mapNotNull { event -> notificationMapper.map(event) }
            .filter { call -> call.phone != null }
            .doOnNext { call ->
                logVerbose("onSpamNotificationPosted: ${call.phone}")
            }
            .let(::SmsMessageFlow)
            .distinctUntilChanged()
            .flowOnIo()
            .doOnNext { message -> IncomingSmsHandler(this)(message) }
            .flowOnMain()
            .launchIn(scope)

        removedFlowJob?.cancel()
        // Only calls present in the tracker are reported finished and can reset the state.
        // Repeats of the same number in a row reset it once.
        removedFlowJob = removedEvents.events
            .distinctUntilChanged()
            .mapNotNull { event -> notificationMapper.map(event) }
            .filter { call -> callTracker.getNotification(call.sbn) != null }
            .let { calls -> FilteredDecisionFlow(calls, this) }
            .flowOnIo()
            .doOnNext { change -> NotificationRemovedLogger(change).log() }
            .doOnNext { change -> NotificationRemovedHandler(change, this).handle() }
            .map { change -> getCallPhoneNumber(change.sbn) }
            .doOnNext { phone ->
                Debug.Log.v("NotificationListenerServiceDelegate", "onCallRemoved: $phone")
            }
            .distinctUntilChanged()
            .doOnNext {
                // A null from getCallPhoneNumber also passes the map step, so a removal whose
                // number cannot be resolved still sets the state to Idle.
                callState.value = ActiveCallState.Idle
            }
            .launchIn(scope)

        // Events go through throttleFirst with a one-second window. flatMapConcat handles them one
        // at a time while the suspend call to shouldPreloadAds runs. When preloading is not
        // wanted, the ad loader is destroyed before callState becomes Active with the event's
        // number.
        startServiceJob?.cancel()
        startServiceJob = startServiceEvents.events
            .throttleFirst(1L, TimeUnit.SECONDS)
            .doOnNext { event ->
                logVerbose("onStartService: $event")
            }
            .flatMapConcat { event ->
                flowOf(event to shouldPreloadAds(event.phoneNumber, !event.isOutgoingCall))
            }
            .doOnNext { (_, shouldPreload) ->
                logVerbose("shouldPreloadAds: $shouldPreload")
            }
            .doOnNext { (_, shouldPreload) ->
                if (!shouldPreload) {
                    compositeAdLoader.destroy()
                }
            }
            .doOnNext { (event, _) ->
                callState.value = ActiveCallState.Active(event.phoneNumber)
            }
            .flowOnMain()
            .launchIn(scope)

        // For each connection event, this looks for an active notification through
        // findActiveCallNotification and passes it on only while the service is still connected,
        // throttled to one per 30 seconds. The notification found is fed back through
        // handleNotificationPosted as if it had just been posted.
        listenerConnectedJob?.cancel()
        listenerConnectedJob = listenerConnectedEvents.events
            .mapNotNull { findActiveCallNotification() }
            .flowOnIo()
            .filter { isServiceConnected() }
            .throttleFirst(30L, TimeUnit.SECONDS)
            .flowOnMain()
            .doOnNext { sbn ->
                handleNotificationPosted(sbn)
            }
            .launchIn(scope)
    }

    @Synchronized
    override fun onCreate() {
        verifyMain()
        logVerbose("onCreate")
    }

    // Clears the scope and marks the listener disabled before shutdown; activeService is not
    // reset here.
    @Synchronized
    override fun onDestroy() {
        verifyMain()
        scope.clear()
        setEnabled(false)
        shutdown()
    }

    /**
     * Must run on the main thread. It clears the shared service, marks the listener disabled,
     * emits false to the permission watcher and shuts down. Because shutdown resets the
     * initialized flag, the next connection runs init again.
     */
    @Synchronized
    override fun onListenerDisconnected() {
        verifyMain()
        activeService = null

        logVerbose("onListenerDisconnected")
        setEnabled(false)

        Debug.Log.v("WATCHER", "NotificationPermission enabled: false")
        notificationPermissionWatcher.mutableFlow.tryEmit(false)
        shutdown()
    }

    /**
     * True only while a service is connected and findActiveCallNotification finds nothing.
     */
    @Synchronized
    override fun isActive(): Boolean =
        isServiceConnected() && !hasActiveNotificationCall()

    /**
     * Not synchronized; the volatile field makes the new listener visible to later reads in onCall
     * and onCallUpdated.
     */
    override fun setCallListener(listener: CallListener) {
        this.callListener = listener
    }

    @Synchronized
    fun isServiceConnected(): Boolean =
        activeService != null

    /**
     * Keeps notifications for which isDialerNotification returns false, then keeps only those
     * whose number cannot be found in the mapped call, the tracker entry or the tracker records,
     * and returns the first such notification. Example: an ongoing call notification whose mapped
     * number is known is skipped, while one with no number anywhere is returned.
     */
    fun findActiveCallNotification(): StatusBarNotification? =
        getActiveNotificationsList().asSequence()
            .filterNot(this::isDialerNotification)
            .distinct()
            .filter { sbn ->
                val mapper: (StatusBarNotification) -> String? = { notification ->
                    notificationMapper.map(NotificationEvent(notification)).let(::getCallPhoneNumber)
                }
                val sbnPhoneNumber =
                    mapper(sbn)
                        ?: callTracker.getNotification(sbn)?.phone
                        ?: callTracker.getRecords(sbn)
                            ?.firstNotNullOfOrNull {
                                it.phone
                            }

                when {
                    sbnPhoneNumber != null -> {
                        return@filter false
                    }

                    else -> return@filter true
                }
            }
            .distinct()
            .firstOrNull()

    @Synchronized
    fun hasActiveNotificationCall(): Boolean =
        findActiveCallNotification() != null

    /**
     * Cancels the work in the scope, restores default phone and call states, stops phone-state
     * callbacks, and clears the tracker. It also resets the initialized flag and the listener
     * reference, so a later init or onPhoneGranted sets everything up again in the same scope
     * object.
     */
    @Synchronized
    fun shutdown() {
        logVerbose("shuwdown")
        scope.clear()
        phoneState.value = PhoneStateInfo.DEFAULT
        callState.value = ActiveCallState.Idle
        phoneStateWatcher.listeners.remove(this)
        initialized.set(false)
        phoneStateListener = null
        callTracker.clear()
    }
}
