package me.sync.callerid

/**
 * The SDK's own state store. One object (CallerIdPreferences) backs it together with the setup
 * and consent settings, so a value written through one is seen through the others.
 */
interface InternalSettingsRepository : CallerIdSettings, SetupSettings, ConsentSettings {
    /**
     * Stores whether ads are switched off: CallerIdSdk.setShowAds hands in the negated host value.
     */
    fun setAdsDisabled(disabled: Boolean)
}
