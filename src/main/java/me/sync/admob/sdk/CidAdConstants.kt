/*
 * Returns debugAppId only when Debug.isDebugMode and Debug.isDebuggable(context) both hold and
 * ICidAdsInitializer.useRealAdsOnDebug is false; otherwise it returns releaseAppId.
 */
package me.sync.admob.sdk

import android.content.Context
import me.sync.admob.common.Debug

object CidAdConstants {
    @Volatile
    var releaseAppId: String = ""

    @Volatile
    var debugAppId: String = ""

    fun getSdkAppId(context: Context) : String {
        return if (Debug.isDebugMode && Debug.isDebuggable(context) && !ICidAdsInitializer.useRealAdsOnDebug) {
            debugAppId
        } else {
            releaseAppId
        }
    }

}
