/*
 * Supplies fixed light and dark color schemes taken from the SDK defaults.
 */
package me.sync.callerid.calls.theme.scheme

import android.content.Context
import me.sync.callerid.sdk.CidColorScheme
import me.sync.callerid.sdk.CidColorSchemeProvider
import me.sync.callerid.sdk.cidDarkColorScheme
import me.sync.callerid.sdk.cidLightColorScheme

/**
 * The provider used when the host sets none: the built-in light and dark schemes, which need
 * nothing from the context.
 */
internal class ColorSchemeProviderImpl(
    @Suppress("UNUSED_PARAMETER") context: Context,
) : CidColorSchemeProvider {
    /**
     * Both backing fields are assigned once at construction, so every instance hands out the same
     * cidLightColorScheme and cidDarkColorScheme values.
     */
    override val lightColorScheme: CidColorScheme = cidLightColorScheme
    override val darkColorScheme: CidColorScheme = cidDarkColorScheme
}
