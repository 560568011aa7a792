/*
 * Follows the call state of every SIM for the call-state service and turns it into calls on the
 * CallStateManager. listenPhoneState registers the SIM listeners, passes their states through
 * FallbackPhoneNumberFlow with this source, and hands each state to a CallStateCollector; the
 * collection runs in scope until stopListening cancels it. onCreate(service) stores the
 * ServiceCloser that onCallEnded and closeService use, so before it neither one closes anything.
 */
package me.sync.callerid

import android.content.Context
import android.telephony.TelephonyManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.asFlow
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.flowOnMain
import me.sync.callerid.calls.notificationlistener.SbnPerson
import me.sync.callerid.calls.sim.SimCardManager

/**
 * The base of the call-state service delegates: follows the call state of every SIM and turns
 * its changes into the calls of its CallStateManager.
 */
abstract class AdDelegateSource(
    protected val context: Context,
    internal val callStateManager: CallStateManager,
    protected val simCardManager: SimCardManager,
    internal val phoneCallState: PhoneCallState,
    protected val checkPermissionUseCase: PermissionChecker,
) : ServiceIntentHandler {

    /**
     * A call state as the SIM listeners report it.
     */
    enum class PhoneState {
        IDLE,
        RINGING,
        OFFHOOK;

        companion object {
            /**
             * Any value other than RINGING or OFFHOOK, including an unknown one, maps to IDLE.
             */
            fun of(state: Int): PhoneState = when (state) {
                TelephonyManager.CALL_STATE_RINGING -> RINGING
                TelephonyManager.CALL_STATE_OFFHOOK -> OFFHOOK
                else -> IDLE
            }
        }
    }

    /**
     * One CachedAdDelegate per SIM subscription; the first SIM with a call is the one followed.
     */
    val delegateCache = CallerIdDelegateCache()

    /**
     * The number the service was started for. It stands in for the blank numbers the SIM
     * listeners report without the call-log permission.
     */
    @Volatile
    var fallbackPhoneNumber: String? = null

    /**
     * The caller's person read from the call notification, if any.
     */
    @Volatile
    var person: SbnPerson? = null

    /**
     * stopListening cancels only the job, not this scope, so listening can start again later.
     */
    protected val scope = ReusableCallerIdScope.create()

    private var phoneStateJob: Job? = null

    private var serviceCloser: ServiceCloser? = null

    /**
     * An explicit person wins over the one from the notification; the result is null when neither
     * is known.
     */
    fun resolvePerson(person: SbnPerson?): SbnPerson? = person ?: this.person

    override fun onCreate(service: ServiceCloser) {
        serviceCloser = service
        // The closer is stored before onCreate() runs, so work started there can already close the
        // service.
        onCreate()
    }

    /**
     * Starts following the SIMs' call state unless it is followed already. Needs the phone-state
     * permission; without it nothing starts.
     */
    @Synchronized
    fun listenPhoneState() {
        // Repeated calls while listening do nothing, so the listeners are not registered twice; a
        // finished or cancelled job lets a new one start.
        if (phoneStateJob?.isActive == true) return
        // Nothing changes without the permission, so a call made after it is granted starts
        // listening.
        if (!checkPermissionUseCase.isPhoneStateGranted()) {
            Debug.Log.v(TAG, "listenPhoneState: no phone state permission -> skip")
            return
        }
        Debug.Log.v(TAG, "listenPhoneState")
        val collector = CallStateCollector(this, person)
        // The telephony listeners need a looper, so they are registered on the main thread.
        phoneStateJob = FallbackPhoneNumberFlow(
            SimListenerManager(context, simCardManager).asFlow().flowOnMain(),
            this,
        )
            .doOnNext { state -> collector.onCallState(state) }
            .launchIn(scope)
    }

    @Synchronized
    fun stopListening() {
        phoneStateJob?.cancel()
        phoneStateJob = null
        // The per-SIM delegates go too, so the next listen starts with an empty cache.
        delegateCache.clearCache()
    }

    /**
     * The call on the followed SIM has ended: the call-state service, when this delegate runs in
     * it, is no longer needed.
     */
    open fun onCallEnded() {
        Debug.Log.v(TAG, "onCallEnded")
        delegateCache.clearCache()
        serviceCloser?.closeService()
    }

    /**
     * Closes the service without clearing the cache; does nothing before onCreate(service).
     */
    protected fun closeService() {
        serviceCloser?.closeService()
    }

    companion object {
        private const val TAG = "AbstractCallStateServiceDelegate"

        fun resolvePerson(source: AdDelegateSource, person: SbnPerson?): SbnPerson? =
            source.resolvePerson(person)
    }
}
