/*
 * Looks up the after-call ad container in the fragment's current view each time it is invoked.
 */
package me.sync.callerid

import me.sync.admob.sdk.AdViewContainer
import me.sync.sdkcallerid.R

class AdContainerFinder(private val fragment: AfterCallFragment2): () -> AdViewContainer {
    override fun invoke(): AdViewContainer {
        // requireView throws if the fragment has no view yet or it has been destroyed.
        return fragment.requireView().findViewById(R.id.cid_after_call_ads_stub)
    }
}
