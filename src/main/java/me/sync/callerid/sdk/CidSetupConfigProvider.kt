/*
 * The SDK asks with the dark-mode flag, so the host can answer differently in dark mode.
 */
package me.sync.callerid.sdk

/**
 * Supplies the setup screen's config (CallerIdSdk.Builder.withSetupConfigProvider), per theme.
 */
interface CidSetupConfigProvider {
    fun provideSetupConfig(isDarkMode: Boolean): CidSetupConfig
}
