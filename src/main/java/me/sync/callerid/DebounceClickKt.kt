package me.sync.callerid

import android.os.SystemClock
import android.view.View

private const val DEBOUNCE_INTERVAL_MS = 500L

/**
 * Replaces the click listener; a click within 500 ms of the last one that ran is ignored.
 */
fun View.setDebounceClickListener(action: (View) -> Unit) {
    setOnClickListener(DebounceClickListener(action))
}

private class DebounceClickListener(private val action: (View) -> Unit) : View.OnClickListener {
    private var lastClickMs: Long? = null

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickMs
        if (last != null && now - last < DEBOUNCE_INTERVAL_MS) return
        lastClickMs = now
        action(view)
    }
}
