/*
 * state holds a TelephonyManager CALL_STATE_ value for the SIM given by subscriptionId.
 */
package me.sync.callerid

import android.telephony.TelephonyManager

/**
 * A call state reported by the telephony listener of one SIM subscription.
 */
data class PhoneStateInfo(
    val state: Int,
    val subscriptionId: Int,
    val phoneNumber: String?,
) {
    companion object {
        /**
         * Idle, with -1 as subscription id and no number, for before any listener has reported.
         */
        val DEFAULT = PhoneStateInfo(TelephonyManager.CALL_STATE_IDLE, -1, null)
    }
}
