/*
 * Bridge from a host InCallService: lifecycle arrives through IServiceLifecycle, and every added
 * or removed telecom Call is forwarded to the SDK.
 */
package me.sync.callerid.sdk

import android.telecom.Call

/**
 * For a host app that holds its own InCallService: the service hands its lifecycle and its calls
 * here, and the SDK blocks or identifies them as with its own call-state service.
 */
interface CidInCallServiceDelegate : IServiceLifecycle {
    fun onCallAdded(call: Call)

    fun onCallRemoved(call: Call)
}
