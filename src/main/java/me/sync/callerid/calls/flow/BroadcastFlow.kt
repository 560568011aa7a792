/*
 * Bridges a runtime-registered receiver to a cold flow: each collection registers a fresh receiver
 * for the filter and unregisters it when cancelled. Every matching intent becomes one Broadcast.
 */
package me.sync.callerid.calls.flow

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object BroadcastFlow {

    /**
     * The broadcasts matching [filter], received while the flow is collected. The receiver is not
     * exported: it gets system broadcasts and the app's own ones.
     */
    fun create(context: Context, filter: IntentFilter): Flow<Broadcast> = callbackFlow {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // trySend keeps onReceive from blocking; a lagging collector loses broadcasts once
                // the buffer fills.
                trySend(Broadcast(intent))
            }
        }
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        awaitClose { context.unregisterReceiver(receiver) }
    }
}
