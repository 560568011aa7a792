package me.sync.callerid

/**
 * Whether the remote config shows an interstitial when a game's setup starts; the end-of-setup
 * interstitial is shown only when it does not.
 */
internal object InterstitialAvailability {
    fun isInterstitialAllowed(settings: CallerIdSettings): Boolean =
        settings.remoteConfig.showAdOnSetupStart == true
}
