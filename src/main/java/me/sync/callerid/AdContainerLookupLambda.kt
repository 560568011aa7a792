/*
 * Finds the after-SMS ad container in the fragment's view; requireView throws if the fragment has
 * no view yet.
 */
package me.sync.callerid

import me.sync.admob.sdk.AdViewContainer
import me.sync.sdkcallerid.R

internal class AdContainerLookupLambda(private val fragment: AfterSmsFragment) : () -> AdViewContainer {
    override fun invoke(): AdViewContainer {
        return fragment.requireView().findViewById<AdViewContainer>(R.id.cid_after_sms_ads_stub)
    }
}
