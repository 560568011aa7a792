/*
 * Gets one call per broadcast, with the same Context and Intent that a BroadcastReceiver's
 * onReceive gets.
 */
package me.sync.callerid.sdk

import android.content.Context
import android.content.Intent

/**
 * What CidIncomingSmsReceiver hands each broadcast to once the SDK has injected it.
 */
interface IIncomingSmsReceiverDelegate {
    fun onReceive(context: Context, intent: Intent)
}
