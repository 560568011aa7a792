package me.sync.callerid.calls.flow

import android.content.Intent

/**
 * One broadcast received by [BroadcastFlow].
 */
data class Broadcast(val intent: Intent?)
