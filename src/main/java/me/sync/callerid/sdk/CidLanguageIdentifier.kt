/*
 * Two forms of one check: a callback form that reports through onSuccess or onError, and a
 * suspending form that returns the Locale.
 */
package me.sync.callerid.sdk

import java.util.Locale

/**
 * Tells the language a text is written in.
 */
interface CidLanguageIdentifier {

    /**
     * Reports the result through the callbacks. Errors are only logged unless [onError] is given.
     */
    fun identify(
        text: String,
        onError: (Throwable) -> Unit = CidLanguageIdentifierDefaultImpls1,
        onSuccess: (Locale) -> Unit,
    )

    suspend fun identify(text: String): Locale
}
