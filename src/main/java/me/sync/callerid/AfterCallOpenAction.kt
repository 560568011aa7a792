/*
 * Runs as a no-argument callback that opens the after-call screen for one finished call. It clears
 * the controller's pending handler work, builds and launches the after-call intent, and publishes
 * an AfterCall event whether or not the launch worked. It passes the call data back to the
 * controller for scheduling only when the launch returned an intent.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.notificationlistener.SbnPerson
import me.sync.callerid.sdk.CidEvent
import me.sync.callerid.sdk.CidEventType

class AfterCallOpenAction(
    private val controller: AfterCallControllerImpl,
    private val phoneNumber: String,
    private val callInfo: CallLogType,
    private val callTimeMillis: Long,
    private val sbnPerson: SbnPerson?
) : () -> Unit {
    override fun invoke() {
        Debug.Log.v(
            "AfterCallController",
            "showAfterCallView: afterAdsPrefetch: openAfterCallActivity"
        )
        // Passing null removes every pending callback and message on the controller's handler, so
        // nothing queued earlier runs after this point.
        controller.handler.removeCallbacksAndMessages(null)
        
        // Открываем AfterCall активити
        val afterCallIntent = controller.activityNavigationManager.getAfterCallIntent(phoneNumber, callInfo, callTimeMillis, sbnPerson)
        val intent = controller.activityNavigationManager.openAfterCallActivity(afterCallIntent)
        
        // ✅ Publish AfterCall event
        controller.events.publish(
            CidEvent(false, CidEventType.AfterCall)
        )
        
        // Если Activity успешно открыта, передаём данные звонка контроллеру
        if (intent != null) {
            controller.scheduleAfterCallView(
                phoneNumber = phoneNumber,
                callType = callInfo,
                callTime = callTimeMillis,
                person = sbnPerson
            )
        }
    }
}
