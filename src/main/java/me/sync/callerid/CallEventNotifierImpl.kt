/*
 * Decides when a finished call is really over. start launches a check in its own scope: no call
 * notification may remain and every SIM must report idle. Only then are the incoming and outgoing
 * controllers reset and every registered Clearable cleared once. The listener set is
 * copy-on-write, so listeners can be added from other threads while start iterates, and adding the
 * same listener twice keeps one entry. A start that finds the call still active changes nothing
 * and leaves the listeners for a later start.
 */
package me.sync.callerid

import android.content.Context
import android.telephony.TelephonyManager
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.CopyOnWriteArraySet
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.launch
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.sim.SimCardManager

/**
 * A single instance, so the listeners of every call gather in the same set.
 */
@Singleton
class CallEventNotifierImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val checkPermissionUseCase: PermissionChecker,
    private val simCardManager: SimCardManager,
    private val notificationListenerDelegate: NotificationListenerDelegate,
    private val incomingCallController: ExtendedAppCallback,
    private val outgoingCallController: CallNotifier,
) : CallEventNotifier {

    private val listeners = CopyOnWriteArraySet<Clearable>()
    private val scope = ReusableCallerIdScope.create()

    override fun addListener(listener: Clearable) {
        listeners.add(listener)
    }

    override fun start() {
        scope.launch {
            // Reading the notifications maps them, which must not run on the main thread.
            if (withIoContext { notificationListenerDelegate.hasActiveNotificationCall() }) {
                Debug.Log.v(TAG, "start: call notification still shown -> skip")
                return@launch
            }
            if (!isPhoneIdle()) {
                Debug.Log.v(TAG, "start: call still active -> skip")
                return@launch
            }
            Debug.Log.v(TAG, "start: call over")
            incomingCallController.reset()
            outgoingCallController.reset()
            // Each listener is cleared once and then dropped, so it must be added again to hear
            // about the next call.
            listeners.forEach { it.clear() }
            listeners.clear()
        }
    }

    /**
     * Idle on every SIM. Without the phone-state permission the state cannot be read and counts
     * as idle.
     */
    @Suppress("DEPRECATION")
    private fun isPhoneIdle(): Boolean {
        if (!checkPermissionUseCase.isPhoneStateGranted()) return true
        return try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return true
            val managers = simCardManager.getSimCards()
                .map { telephonyManager.createForSubscriptionId(it.subscriptionId) }
                .ifEmpty { listOf(telephonyManager) }
            // For example, two SIMs with one of them OFFHOOK give false, and start skips the
            // cleanup.
            managers.all { it.callState == TelephonyManager.CALL_STATE_IDLE }
        } catch (t: Throwable) {
            logError(t)
            true
        }
    }

    private companion object {
        const val TAG = "CallEventNotifier"
    }
}
