/*
 * When invoked, loads and shows the start-phase ad. It first opens a progress popup only when no
 * ad is preloaded and the device is online.
 */
package me.sync.callerid

import android.os.Bundle

/**
 * [SessionPhase.Start] load-and-show orchestration.
 */
internal class StartAdLoader(
    private val owner: CidSetupActivityDelegate2,
    private val bundle: Bundle?,
) : () -> Unit {

    override fun invoke() {
        if (!owner.setupAdsLoadingDelegate.hasPreloadedAd(SessionPhase.Start) &&
            ErrorLogger.isOnline(owner.appContext)
        ) {
            owner.setupAdsProgressPopupDialogDelegate.start()
        }
        // The listener gets the owner and the saved bundle.
        owner.setupAdsLoadingDelegate.loadAndShowAd(
            SessionPhase.Start,
            SetupAdShownListener(owner, bundle),
        )
    }
}
