/*
 * Adds the countdown text view to the continue-dialog views, so one type carries both the buttons
 * and the timer.
 */
package me.sync.callerid

import me.sync.callerid.calls.setup.unity.dialog.view.TimerTextView

/**
 * A special-offer dialog body: its buttons and the countdown of the offer.
 */
interface SpecialOfferView : ContinueDialogViews {
    val timerTextView: TimerTextView
}
