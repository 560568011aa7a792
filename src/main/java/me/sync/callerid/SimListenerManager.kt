/*
 * Registers call-state listeners with the telephony service. It registers one PhoneStateTracker
 * per SIM reported by SimCardManager, or a single CallStateListener with subscription -1 when the
 * tracker set is still empty. stopAll unregisters the fallback listener, stops every tracker and
 * empties the set. Errors from listen are rethrown when Debug.isDebug is set and are only logged
 * otherwise.
 */
package me.sync.callerid

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.AsFlowListener
import me.sync.callerid.calls.notificationlistener.SbnPerson
import me.sync.callerid.calls.sim.SimCardManager

internal class SimListenerManager(
  val context: Context,
  val simCardManager: SimCardManager,
) {

  /**
   * Trackers are kept here so that stopAll can stop them later.
   */
  val activeListeners = HashSet<TelephonyStateProvider>()
  /**
   * lazy, so the system service is looked up only on first use.
   */
  val telephonyManager = lazy {
    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
  }

  var phoneStateListener: CallStateListener? = null

  /**
   * Stops telephony listeners.
   */
  fun stopAll() {
    try {
      phoneStateListener?.let { telephonyManager.value.listen(it, PhoneStateListener.LISTEN_NONE) }
    } catch (e: Exception) {
      if (Debug.isDebug) throw e
      logError(e)
    }
    // Clearing the set lets a later startListening take the fallback path again when no SIM is
    // found.
    activeListeners.forEach { it.stop() }
    activeListeners.clear()
  }

  fun startListening(
    listener: AsFlowListener,
    sbnPerson: () -> SbnPerson?,
  ) {
    val simCards = simCardManager.getSimCards()

    Debug.Log.d("SIM", simCards.toString())
    if (simCards.isNotEmpty()) {
      for (subInfo in simCards) {
        val subscriptionId = subInfo.subscriptionId
        val tracker = PhoneStateTracker(
            subscriptionId, context, sbnPerson, listener
        )

        try {
          tracker.telephonyManager?.listen(tracker.callStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        } catch (e: Exception) {
          if (Debug.isDebug) {
            throw e
          }
          logError(e)
        }

        // A tracker is added even if its listen call failed, so any reported SIM prevents the
        // fallback listener.
        activeListeners.add(tracker)
      }
    }

    // The check covers the whole set, so trackers left from an earlier call without stopAll also
    // skip the fallback.
    if (activeListeners.isEmpty()) {
      val phoneStateListener = CallStateListener(
          listener,
          -1,
          sbnPerson
      )
      lazy {
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
      }
      try {
        telephonyManager.value.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
      } catch (e: Exception) {
        if (Debug.isDebug) {
          throw e
        }
        logError(e)
      }
      // Stored so that stopAll can unregister it with LISTEN_NONE.
      this.phoneStateListener = phoneStateListener
    }
  }
}
