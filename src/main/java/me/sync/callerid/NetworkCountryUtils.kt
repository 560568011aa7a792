/*
 * Returns the current mobile network's ISO country code in uppercase, or null when no
 * TelephonyManager service is available.
 */
package me.sync.callerid

import android.content.Context
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

object NetworkCountryUtils {

    @JvmStatic
    fun getNetworkCountryCode(context: Context): String? {
        val tm = ContextCompat.getSystemService(context, TelephonyManager::class.java)
        return tm?.networkCountryIso?.uppercase()
    }
}
