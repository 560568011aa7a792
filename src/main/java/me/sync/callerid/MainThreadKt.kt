/*
 * Lets any thread hand UI work to the main thread.
 */
package me.sync.callerid

import android.os.Handler
import android.os.Looper

/**
 * Runs [block] now when on the main thread, else posts it there.
 */
fun runOnMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        // Posted work runs later, so the caller returns before it has run.
        Handler(Looper.getMainLooper()).post(block)
    }
}
