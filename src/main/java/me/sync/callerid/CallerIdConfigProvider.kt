/*
 * Chooses and applies the SDK's text language. init sets the starting language.
 */
package me.sync.callerid

/**
 * The language the SDK shows its texts in (InternalDependencies.translation).
 */
interface CallerIdConfigProvider {
    fun init()

    /**
     * A null or unsupported code falls back to English.
     */
    fun setLanguageCode(code: String?)

    fun load(code: String)
}
