/*
 * A ViewController2 that only logs when shown. It runs the callback on every setVisible call,
 * whatever visibility is passed.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

internal class SetupInterstitialDelegate2(
    private val callback: () -> Unit
) : ViewController2 {

    override fun show() {
        Debug.Log.v(TAG, "showOnSetupSuccess: onShowed ")
    }

    override fun setVisible(visible: Boolean) {
        Debug.Log.v(TAG, "showOnSetupSuccess : onDone")
        callback()
    }

    companion object {
        private const val TAG = "CidSetupInterstitialDelegate"
    }
}
