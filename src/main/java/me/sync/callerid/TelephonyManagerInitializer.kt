/*
 * Each call builds a fresh manager from the context, so the subscription chosen at construction
 * applies every time.
 */
package me.sync.callerid

import android.content.Context
import android.telephony.TelephonyManager

/**
 * Creates the TelephonyManager of one SIM subscription; the default one when [subscriptionId] is
 * negative. Null when the device has no telephony service.
 */
class TelephonyManagerInitializer(
    private val context: Context,
    private val subscriptionId: Int,
) : () -> TelephonyManager? {

    override fun invoke(): TelephonyManager? {
        // The safe cast returns null when getSystemService gives null or another type, and that
        // null ends the call.
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return null
        // Zero is a valid subscription id, so only negative values, for example -1, fall back to
        // the default manager.
        return if (subscriptionId >= 0) {
            telephonyManager.createForSubscriptionId(subscriptionId)
        } else {
            telephonyManager
        }
    }
}
