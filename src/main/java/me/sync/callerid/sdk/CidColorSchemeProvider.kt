/*
 * Host hook that returns one CidColorScheme per theme mode, light and dark.
 */
package me.sync.callerid.sdk

/**
 * Supplies the color schemes the SDK uses in light and in dark mode.
 */
interface CidColorSchemeProvider {
    val lightColorScheme: CidColorScheme
    val darkColorScheme: CidColorScheme
}
