/*
 * Builds a new AdsConsentController on each call, from the fragment's application context and its
 * adsConsentManager.
 */
package me.sync.callerid

internal class AdsConsentControllerFactory(private val fragment: AfterSmsFragment) : Function0<AdsConsentController> {
    override operator fun invoke(): AdsConsentController {
        return AdsConsentController(
            context = fragment.requireContext().applicationContext,
            consentManager = fragment.adsConsentManager
        )
    }
}
