/*
 * Connects the service lifecycle to phone-state listening. Each start intent or notification
 * callback records the number and the person, then calls the base class's listenPhoneState, whose
 * SIM listeners report transitions to the CallStateManager. A finish read from notifications ends
 * nothing by itself; it asks the CallEventNotifier to tidy up once the phone is really idle. A
 * close request stops listening, clears the manager and closes the service. onDestroy stops
 * listening, cancels the scope and closes the manager.
 */
package me.sync.callerid

import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.notificationlistener.SbnPerson
import me.sync.callerid.calls.sim.SimCardManager

/**
 * The delegate of CidCallStateService, and of the notification listener service that stands in
 * for it: a start intent, or a call read from notifications, names the number, and the SIMs' call
 * state then drives the caller view and the after-call screen through the CallStateManager.
 */
class CallStateDelegate @Inject constructor(
    @ApplicationContext context: Context,
    callStateManager: CallStateManager,
    simCardManager: SimCardManager,
    phoneCallState: PhoneCallState,
    checkPermissionUseCase: PermissionChecker,
    private val callEventNotifier: CallEventNotifier,
) : AdDelegateSource(context, callStateManager, simCardManager, phoneCallState, checkPermissionUseCase) {

    override fun onCreate() {
        Debug.Log.v(TAG, "onCreate")
    }

    override fun handleIntent(intent: Intent) {
        // A close request takes precedence over any number in the same intent, and the method
        // returns before anything is recorded.
        if (intent.getBooleanExtra(BaseCallStateService.EXTRA_REQUEST_TO_CLOSE_SERVICE, false)) {
            Debug.Log.v(TAG, "handleIntent: close")
            stopListening()
            callStateManager.clear()
            closeService()
            return
        }
        val phoneNumber = intent.getStringExtra(BaseCallStateService.EXTRA_DETECTED_PHONE_NUMBER)
        // isOutgoing only goes to the log; no direction is passed on from here.
        val isOutgoing = intent.getBooleanExtra(BaseCallStateService.EXTRA_IS_OUTGOING_CALL, false)
        Debug.Log.v(TAG, "handleIntent: $phoneNumber :: isOutgoing: $isOutgoing")
        // Intents carry no person, so a person recorded earlier from a notification is kept.
        onCallDetected(phoneNumber, null)
    }

    override fun onCallStarted(phoneNumber: String?, person: SbnPerson?, isOutgoing: Boolean) {
        Debug.Log.v(TAG, "onCallStarted: $phoneNumber :: isOutgoing: $isOutgoing")
        onCallDetected(phoneNumber, person)
    }

    override fun onCallUpdated(phoneNumber: String?, person: SbnPerson?, isOutgoing: Boolean) {
        Debug.Log.v(TAG, "onCallUpdated: $phoneNumber :: isOutgoing: $isOutgoing")
        onCallDetected(phoneNumber, person)
    }

    override fun onCallFinished(
        phoneNumber: String?,
        person: SbnPerson?,
        isOutgoing: Boolean,
        openAfterCall: Boolean,
    ) {
        Debug.Log.v(TAG, "onCallFinished: $phoneNumber :: isOutgoing: $isOutgoing")
        // Every finish triggers the same idle check, whatever its number, direction or
        // openAfterCall value.
        callEventNotifier.start()
    }

    override fun onDestroy() {
        Debug.Log.v(TAG, "onDestroy")
        stopListening()
        scope.clear()
        callStateManager.close()
    }

    /**
     * Keeps the number and person for the SIM listeners and starts following the phone state.
     */
    private fun onCallDetected(phoneNumber: String?, person: SbnPerson?) {
        // A null or blank number keeps the earlier fallback. For example, an update carrying ""
        // after a call from a known number leaves that number in place.
        if (!phoneNumber.isNullOrBlank()) {
            fallbackPhoneNumber = phoneNumber
        }
        if (person != null) {
            this.person = person
        }
        // Runs on every detection, updates included, so listenPhoneState may be called many times
        // during one call.
        listenPhoneState()
    }

    private companion object {
        const val TAG = "CallStateDelegate"
    }
}
