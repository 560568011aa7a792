/*
 * Subclasses supply the service start and fallback hooks, and may override the enable check, the
 * extra number sources and empty-number handling. onReceive drops a broadcast when caller ID is
 * off or no number is found. Otherwise it maps each action to a call direction in the shared
 * currentState before starting the service. Phone-state broadcasts also reach
 * onReceiverCallStateFallback on every state, and IDLE then resets currentState to NONE, so a
 * direction set at RINGING or OFFHOOK lasts until the call ends.
 */
package me.sync.callerid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidCallStateService

/**
 * Receives the call-state broadcasts (phone state, new outgoing call, and the SDK's own on-screen
 * call action), starts the call-state service for a ringing or started call, and hands every
 * phone-state change to the fallback path that works without the service.
 */
abstract class BaseCallStateReceiver : BroadcastReceiver() {

    /**
     * The direction of the call the broadcasts are about, as far as they told it.
     */
    enum class CurrentState {
        /**
         * No call seen since the last IDLE broadcast or since the class was loaded.
         */
        NONE,
        INCOMING_CALL,
        OUTGOING_CALL,
    }

    /**
     * Returning false makes onReceive drop every broadcast before any number lookup.
     */
    open fun isCallerIdEnabled(): Boolean = true

    open fun getPowerManagerState(context: Context): PowerManagerState? = null

    /**
     * Called for on-screen-call, outgoing-call, RINGING and OFFHOOK broadcasts, after currentState
     * has been updated for that broadcast.
     */
    abstract fun startCallStateService(
        context: Context,
        detectedPhoneNumber: String?,
        isIncoming: Boolean,
        intent: Intent,
    )

    abstract fun onStartCallStateServiceFallback(
        context: Context,
        action: String?,
        detectedPhoneNumber: String?,
        hasIncoming: Boolean,
        intent: Intent,
        powerManagerState: PowerManagerState?,
    )

    /**
     * Called for every phone-state broadcast, IDLE included, after any service start and before
     * the IDLE reset; hasIncoming is true only while currentState is INCOMING_CALL.
     */
    abstract fun onReceiverCallStateFallback(
        context: Context,
        action: String?,
        detectedPhoneNumber: String?,
        hasIncoming: Boolean,
        intent: Intent,
        powerManagerState: PowerManagerState?,
    )

    /**
     * Asked in this order, and only when the broadcast carries no usable number; each gives null
     * by default.
     */
    open fun getPhoneFromCallScreeningService(): String? = null

    open fun getPhoneFromNotificationListenerService(): String? = null

    open fun getPhoneFromInCallService(): String? = null

    /**
     * When true, a broadcast with no number still reaches the action handling, and the service
     * gets a null number.
     */
    open fun canHandleEmptyPhone(): Boolean = false

    /**
     * Receives the looked-up number, null included, before the empty-number check.
     */
    open fun onDetectedPhoneNumber(phone: String?) {}

    open fun onForegroundServiceStartFailed(intent: Intent) {
        Debug.Log.v(TAG, "onForegroundServiceStartFailed: ${intent.action}")
    }

    /**
     * The number the broadcast carries; otherwise the one the call screening service, the
     * notification listener or the in-call service saw last.
     */
    fun getDetectedPhone(intent: Intent): String? {
        // The first non-null extra wins even when blank. An empty on-screen extra hides
        // EXTRA_INCOMING_NUMBER, and the blank value is then dropped below, sending the lookup to
        // the services.
        @Suppress("DEPRECATION")
        val fromIntent = intent.getStringExtra(EXTRA_ON_SCREEN_CALL_PHONE_NUMBER)
            ?: intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
            ?: intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER)
        // Blank counts as absent, so a number of "  " falls through to
        // getPhoneFromCallScreeningService.
        return fromIntent?.takeIf { it.isNotBlank() }
            ?: getPhoneFromCallScreeningService()
            ?: getPhoneFromNotificationListenerService()
            ?: getPhoneFromInCallService()
    }

    override fun onReceive(context: Context, intent: Intent?) {
        intent ?: return
        val action = intent.action
        Debug.Log.v(TAG, "onReceive: $action :: ${intent.getStringExtra(TelephonyManager.EXTRA_STATE)}")

        if (!isCallerIdEnabled()) {
            Debug.Log.v(TAG, "onReceive: caller id disabled")
            return
        }

        val detectedPhone = getDetectedPhone(intent)
        onDetectedPhoneNumber(detectedPhone)

        // Without a number only a receiver that handles empty numbers goes on.
        if (detectedPhone == null && !canHandleEmptyPhone()) {
            Debug.Log.v(TAG, "onReceive: no phone -> skip")
            return
        }

        @Suppress("DEPRECATION")
        when (action) {
            ACTION_ON_SCREEN_CALL -> {
                // A missing extra, or one that is not a CallOrigin, gives null, which counts as
                // incoming because only OUTGOING is treated as outgoing.
                val direction = intent.getSerializableExtra(EXTRA_ON_SCREEN_CALL_DIRECTION) as? CallOrigin
                val isIncoming = direction != CallOrigin.OUTGOING
                currentState = if (isIncoming) CurrentState.INCOMING_CALL else CurrentState.OUTGOING_CALL
                startCallStateService(context, detectedPhone, isIncoming, intent)
            }

            Intent.ACTION_NEW_OUTGOING_CALL -> {
                // This action always marks the call outgoing, whatever currentState held.
                currentState = CurrentState.OUTGOING_CALL
                startCallStateService(context, detectedPhone, false, intent)
            }

            TelephonyManager.ACTION_PHONE_STATE_CHANGED -> {
                val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
                // IDLE and unknown states start no service here, but still reach the fallback
                // below.
                when (state) {
                    TelephonyManager.EXTRA_STATE_RINGING -> {
                        currentState = CurrentState.INCOMING_CALL
                        startCallStateService(context, detectedPhone, true, intent)
                    }

                    // Off-hook without ringing before it is a call the user placed.
                    TelephonyManager.EXTRA_STATE_OFFHOOK -> {
                        if (currentState == CurrentState.NONE) {
                            currentState = CurrentState.OUTGOING_CALL
                        }
                        // After RINGING then OFFHOOK, an answered call, currentState is still
                        // INCOMING_CALL and the service gets true; OFFHOOK from NONE gives false.
                        startCallStateService(
                            context,
                            detectedPhone,
                            currentState == CurrentState.INCOMING_CALL,
                            intent
                        )
                    }
                }

                onReceiverCallStateFallback(
                    context,
                    action,
                    detectedPhone,
                    currentState == CurrentState.INCOMING_CALL,
                    intent,
                    getPowerManagerState(context)
                )

                // The reset comes after the fallback so that the fallback still sees the direction
                // of the call that just ended.
                if (state == TelephonyManager.EXTRA_STATE_IDLE) {
                    currentState = CurrentState.NONE
                }
            }
        }
    }

    companion object {
        private const val TAG = "BaseCallStateReceiver"

        /**
         * Action and extras of the SDK's own on-screen call broadcast; the direction extra is read
         * back as a serialized CallOrigin.
         */
        const val ACTION_ON_SCREEN_CALL = "android.intent.action.ACTION_ON_SCREEN_CALL"
        const val EXTRA_ON_SCREEN_CALL_DIRECTION = "EXTRA_ON_SCREEN_CALL_DIRECTION"
        const val EXTRA_ON_SCREEN_CALL_PHONE_NUMBER = "EXTRA_ON_SCREEN_CALL_PHONE_NUMBER"

        /**
         * Shared by every receiver instance, since the system makes a new one per broadcast.
         */
        @Volatile
        @JvmStatic
        var currentState: CurrentState = CurrentState.NONE

        /**
         * Starts CidCallStateService in the foreground for [detectedPhoneNumber];
         * [isAnsweringService] goes to the service as its outgoing-call flag. Nothing starts when
         * [isServiceEnabled] says no. [startCallStateService] runs once the start was accepted,
         * [onStartFailed] when the system refused it (for example a foreground start from the
         * background).
         */
        fun startService(
            context: Context,
            detectedPhoneNumber: String?,
            isAnsweringService: Boolean,
            isServiceEnabled: (() -> Boolean)?,
            startCallStateService: () -> Unit,
            onStartFailed: (Throwable) -> Unit,
        ) {
            // A null isServiceEnabled means no check, so the service starts.
            if (isServiceEnabled != null && !isServiceEnabled()) {
                Debug.Log.v(TAG, "startService: service disabled -> skip")
                return
            }
            val intent = Intent(context, CidCallStateService::class.java)
                .putExtra(BaseCallStateService.EXTRA_DETECTED_PHONE_NUMBER, detectedPhoneNumber)
                .putExtra(BaseCallStateService.EXTRA_IS_OUTGOING_CALL, isAnsweringService)
            try {
                // ContextCompat picks startForegroundService on API 26 and later and startService
                // before that; any exception it throws is caught below.
                ContextCompat.startForegroundService(context, intent)
            } catch (t: Throwable) {
                Debug.Log.e(TAG, "startService", t)
                onStartFailed(t)
                // Returning here means the startCallStateService callback never runs after a
                // failed start.
                return
            }
            startCallStateService()
        }
    }
}
