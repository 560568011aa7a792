/*
 * Starts the special-offer countdown from controller.delayMillis: it shows the controller, seeds
 * the timer view with the total and marks it running, then starts a countdown.
 */
package me.sync.callerid

import android.view.View
import me.sync.callerid.calls.common.changeVisibility

fun SpecialOfferView.startSpecialOfferTimer(
    controller: SpecialOfferController,
) {
    val totalMs = controller.delayMillis
    // A delay of zero or less hides the timer and keeps its layout space.
    if (totalMs <= 0) {
        timerTextView.changeVisibility(View.INVISIBLE)
        return
    }

    controller.show()

    timerTextView.apply {
        timeMillis = totalMs
        running = true
    }

    TimerTextCountdown(timerTextView, totalMs).start()
}
