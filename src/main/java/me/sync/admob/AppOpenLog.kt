/*
 * Sends messages to the verbose debug log under one fixed tag.
 */
package me.sync.admob

import me.sync.admob.common.Debug

internal object AppOpenLog {
    private const val TAG = "FlowAppOpenAdLoader"

    fun log(message: String) {
        Debug.DebugLog.verbose(TAG, message)
    }
}
