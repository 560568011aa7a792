/*
 * Logs each login result under the SilentLoginUseCase tag, then passes it unchanged to the wrapped
 * callback.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

internal class SilentLoginResultCallback(private val callback: ResumeWithResult) : (AfterCallResult) -> Unit {
    override fun invoke(result: AfterCallResult): Unit {
        Debug.Log.v(
            "SilentLoginUseCase",
            "login : result: $result",
        )
        callback(result)
    }
}
