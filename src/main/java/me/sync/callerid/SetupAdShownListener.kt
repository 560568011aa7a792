package me.sync.callerid

import android.os.Bundle
import me.sync.callerid.calls.debug.Debug

private const val TAG = "CidSetupActivityDelegate"

internal class SetupAdShownListener(
    private val setupDelegate: CidSetupActivityDelegate2,
    private val setupBundle: Bundle?,
): ViewController2 {
    /**
     * Only hides the progress popup; setup does not advance here.
     */
    override fun show() {
        Debug.Log.v(TAG, "OnAdShownListener: onShown")
        setupDelegate.setupAdsProgressPopupDialogDelegate.stop()
    }

    /**
     * isVisible is only logged. Both outcomes hide the progress popup, then continue the popup
     * chain or, in the direct permissions flow, open the setup screen.
     */
    override fun setVisible(isVisible: Boolean) {
        Debug.Log.v(TAG, "OnAdShownListener: onDone: $isVisible")

        setupDelegate.setupAdsProgressPopupDialogDelegate.stop()
        if (!setupDelegate.isDirectPermissionsFlow) {
            setupDelegate.showPopupChain(setupDelegate.setupActivity, setupBundle)
        } else {
            setupDelegate.initFragment(setupDelegate.setupActivity, setupBundle)
        }
    }
}
