package me.sync.callerid

/**
 * A failure of the text-to-speech engine.
 */
open class TtsError(
    message: String? = null,
    cause: Throwable? = null,
) : Exception(message, cause)
