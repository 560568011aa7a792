/*
 * Wraps a context with a day or night SDK theme chosen once, when the wrapper is created.
 */
package me.sync.callerid

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import me.sync.sdkcallerid.R

/**
 * Themes a context for the SDK's dialogs: the dark SDK theme in night mode, the light one
 * otherwise.
 */
class DialogContext(base: Context) : ContextThemeWrapper(base, themeFor(base)) {

    fun transparentColor(): Int = ContextCompat.getColor(this, R.color.cid_transparent)

    private companion object {
        // Runs before the wrapper exists, as the constructor's theme argument, so it reads the
        // base context's uiMode. An undefined night mode falls back to the light theme.
        fun themeFor(context: Context): Int {
            val nightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            return if (nightMode == Configuration.UI_MODE_NIGHT_YES) R.style.CidDark else R.style.CidLight
        }
    }
}
