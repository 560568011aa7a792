/*
 * Shows and hides a non-cancelable ads progress dialog for interstitial ads as a lifecycle-driven
 * component. start creates the dialog unless findDialog already returns one. stop dismisses it and
 * clears the reference. isRunning decides from the app type and the remote config whether this
 * component is active.
 */
package me.sync.callerid

import android.os.Bundle

import me.sync.admob.sdk.getAdsLoadingConfig
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.isGame

internal open class InterstitialAdDialogFragment<A : CallerIdBaseActivity>(
    private val repo : CallerIdSettings,
    activity: A,
    private val applicationType: CidApplicationType
) : AdsProgressDialogHelper(activity),
    LifecycleAware {

    // We need it for interstitial ads
    // save value for usage multiple times (it will be invoked before usage)
    private val progressBundle by lazy {
        Bundle().apply {
            // The timeout is the remote config value when positive, otherwise 3000 ms. For
            // example, a configured 0 or null gives 3000.
            putLong(
                "cid-ads-progress-timeout",
                repo.getRemoteConfig().getAdsLoadingConfig()
                    .interstitialAdsLoadingTimeoutMls?.takeIf { it > 0L } ?: 3000L
            )
        }
    }

    override fun start() {
        val progressBundle = progressBundle

        // If findDialog returns a dialog, start does nothing, so repeated calls create no second
        // dialog.
        if (findDialog() !== null) {
            return
        }

        dialog?.dismissAllowingStateLoss()
        dialog = createDialog(
            cancelable = false,
            progressBundle
        )
    }

    override fun stop() {
        // Dismisses the found dialog, or the tracked one if none is found; the reference is then
        // cleared either way.
        findDialog()?.dismissAllowingStateLoss()
            ?: dialog?.dismissAllowingStateLoss()

        dialog = null
    }

    /**
     * True only for game apps, and then only when interstitials are allowed, or when the remote
     * config enables interstitials and names an ad unit.
     */
    override fun isRunning(): Boolean = applicationType.isGame()
        && (InterstitialAvailability.isInterstitialAllowed(repo)
            // Server config allows showing of interstitial ads
            || run {
                val interstitialAllowed = InterstitialAvailability.isInterstitialAllowed(repo)
                val config = repo.getRemoteConfig().getAdsLoadingConfig()
                config.showInterstitial && !interstitialAllowed && config.interstitialAdUnit != null
            }
            )
}
