/*
 * Error callback that passes each Throwable it receives to logError.
 */
package me.sync.callerid.sdk

import me.sync.callerid.logError

internal object CidLanguageIdentifierDefaultImpls1 : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        logError(error)
    }

}
