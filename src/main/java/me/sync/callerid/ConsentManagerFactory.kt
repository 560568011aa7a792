/*
 * Builds a ConsentDelegate from an attached fragment's context plus the AdsDelegate's prefs helper
 * and consent manager.
 */
package me.sync.callerid

class ConsentManagerFactory(val fragment: AdsDelegate){
    
    operator fun invoke(): ConsentDelegate {
        return ConsentDelegate(
            fragment.fragment.requireContext(),
            fragment.adsPrefsHelper,
            fragment.consentManager
        )
    }
}
