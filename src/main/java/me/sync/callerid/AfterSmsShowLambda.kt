/*
 * Callback that opens the after-SMS screen for one message, publishes an AfterSms event, and asks
 * the controller to schedule the screen again when opening returned a non-null result.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidEvent
import me.sync.callerid.sdk.CidEventType

internal class AfterSmsShowLambda(
    private val controller: AfterSmsControllerImpl,
    private val info: SmsMessage2
) : () -> Unit {
    override fun invoke() {
        Debug.Log.v("AfterSmsController",
            "doShowAfterSms: afterAdsPrefetch: openAfterSmsActivity"
        )
        // Passing null clears every pending callback and message on the main handler before the
        // screen opens.
        controller.mainHandler.removeCallbacksAndMessages(null)

        val afterIntent = controller.navigationManager.getAfterSmsIntent(info)
        val result = controller.navigationManager.openAfterSmsActivity(afterIntent)

        controller.events.events.publish(CidEvent(false, CidEventType.AfterSms))

        if (result != null) {
            controller.scheduleShowAfterSms(info)
        }
    }
}
