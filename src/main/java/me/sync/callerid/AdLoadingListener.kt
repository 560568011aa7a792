/*
 * Builds a new consent controller on every invoke, using the fragment's application context and
 * consent manager at that moment. It never returns null, although the function type allows it.
 */
package me.sync.callerid

import me.sync.callerid.sdk.ConsentDialog

/**
 * The ads consent form for the after-call screen, asked for only when consent is needed.
 * requireContext throws if the fragment is detached by then.
 */
internal class AdLoadingListener(private val fragment: AfterCallFragment2) : () -> ConsentDialog? {
    override fun invoke(): ConsentDialog =
        AdsConsentController(
            context = fragment.requireContext().applicationContext,
            consentManager = fragment.adsConsentManager,
        )
}
