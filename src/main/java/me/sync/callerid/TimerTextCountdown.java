/*
 * Counts down from a given duration in 1000 ms steps; each tick writes the remaining milliseconds
 * into a TimerTextView and redraws it, and when the time runs out the view is redrawn once more
 * and marked as no longer running.
 */
package me.sync.callerid;

import android.os.CountDownTimer;

import me.sync.callerid.calls.setup.unity.dialog.view.TimerTextView;

public final class TimerTextCountdown extends CountDownTimer {
    public final TimerTextView view;

    public TimerTextCountdown(TimerTextView timerTextView, long millisInFuture) {
        super(millisInFuture, 1000);
        this.view = timerTextView;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        this.view.updateDisplay();
        this.view.running = false;
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        TimerTextView timerTextView = this.view;
        timerTextView.timeMillis = millisUntilFinished;
        timerTextView.updateDisplay();
    }
}
