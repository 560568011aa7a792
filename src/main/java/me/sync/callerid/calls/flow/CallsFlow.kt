/*
 * Signals call-log changes as a cold flow; each collector registers its own content observer and
 * removes it when collection ends.
 */
package me.sync.callerid.calls.flow

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.CallLog
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object CallsFlow {

    /**
     * Emits Unit each time the call log changes while the flow is collected.
     */
    fun create(context: Context): Flow<Unit> = callbackFlow {
        // The main-looper Handler delivers onChange on the main thread.
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                trySend(Unit)
            }
        }
        // true also reports changes to URIs under the calls table, such as a single entry.
        context.contentResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, observer)
        awaitClose { context.contentResolver.unregisterContentObserver(observer) }
    }
}
