/*
 * Preloads caller information for a number by running the secondary and primary preloads
 * concurrently in one coroutine scope, then combines their results into one CallerInfo or null.
 */
package me.sync.callerid

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import me.sync.caller_id_sdk.publics.CallerIdActionTrigger
import me.sync.callerid.calls.flow.None

suspend fun ContactSyncer.preloadCoroutine(phoneNumber: String, trigger: CallerIdActionTrigger): CallerInfo? = coroutineScope {

    val rd = async { preloadSecondary(phoneNumber) }
    val ad = async { preloadPrimary(phoneNumber, trigger) }
    val cyqAd = async { None }

    val rdInfo: CallerInfo? = rd.await().value
    var adInfo: CallerInfo? = cyqAd.await().value
    val primaryInfo: CallerInfo? = ad.await().value
    // The primary result replaces the secondary ad result when present
    if (primaryInfo != null) {
        adInfo = primaryInfo
    }

    val merged = if (rdInfo != null && adInfo != null) mergeCallerInfo(rdInfo, adInfo) else null

    // When both results are present, the merged result is returned; when only one is present, that
    // one is returned; when neither is present, the result is null.
    when {
        rdInfo == null -> adInfo
        adInfo != null -> merged
        else -> rdInfo
    }
}
