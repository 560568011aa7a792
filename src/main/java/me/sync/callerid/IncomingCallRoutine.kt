/*
 * Shows the incoming call notification for a number: it checks on the IO context whether the
 * number is a device contact, then posts from the main context with the person and the current
 * isPhoneCallFinished value.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.flow.withMainContext
import me.sync.callerid.calls.notificationlistener.SbnPerson
import me.sync.callerid.sdk.isDeviceContact

class IncomingCallRoutine(
    private val callStateManager: CallStateManager,
    private val number: String,
    private val person: SbnPerson?,
) {

    suspend operator fun invoke()  {
        val isDeviceContact = withIoContext {
            callStateManager.deviceContactRepository.isDeviceContact(number)
        }

        // isPhoneCallFinished is read here, after the contact lookup has finished.
        withMainContext {
            Debug.Log.v("CallStateManager", "showIncomingCall: $number")
            callStateManager.incomingCallController.postNotification(
                number,
                person,
                isDeviceContact,
                callStateManager.isPhoneCallFinished
            )
        }
    }
}
