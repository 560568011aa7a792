/*
 * Logs an interactive login result and forwards it to the waiting ResumeWithResult.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

/**
 * The interactive counterpart of [SilentLoginResultCallback]: logs the result and passes it on.
 */
internal class InteractiveAuthCallback(private val callback: ResumeWithResult) : (AfterCallResult) -> Unit {
    override fun invoke(result: AfterCallResult) {
        // Logged under the SilentLoginUseCase tag, so both login paths show up together in the
        // log.
        Debug.Log.v("SilentLoginUseCase", "interactive login : result: $result")
        callback(result)
    }
}
