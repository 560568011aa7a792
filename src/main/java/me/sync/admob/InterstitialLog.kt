/*
 * Sends messages to the verbose debug log under one fixed tag.
 */
package me.sync.admob

import me.sync.admob.common.Debug

internal object InterstitialLog {
    private const val TAG = "FlowInterstitialAdLoader"

    fun log(message: String) {
        Debug.DebugLog.verbose(TAG, message)
    }
}
