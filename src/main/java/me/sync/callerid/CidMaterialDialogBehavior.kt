/*
 * Wraps a material-dialogs DialogBehavior and delegates every member it does not override to it.
 * It swaps in its own light and dark theme styles, replaces the requested background colour with
 * one taken from the dialog context, and stretches the dialog window to the width the window
 * manager reports.
 */
package me.sync.callerid

import android.content.Context
import android.view.Window
import android.view.WindowManager

import com.afollestad.materialdialogs.DialogBehavior
import com.afollestad.materialdialogs.internal.main.DialogLayout
import com.afollestad.materialdialogs.utils.MDUtil

import me.sync.sdkcallerid.R

class CidMaterialDialogBehavior(
    val context: DialogContext,
    private val behavior: DialogBehavior,
) : DialogBehavior by behavior {

    /**
     * Resolved at the first setBackgroundColor call, so context.transparentColor() runs once per
     * instance.
     */
    private val backgroundColorLazy = lazy { context.transparentColor() }

    override fun getThemeRes(isDarkMode: Boolean): Int =
        if (isDarkMode) R.style.CidMdDark
        else R.style.CidMdLight

    override fun setBackgroundColor(view: DialogLayout, titleBackgroundOverlay: Int, background: Float) {
        // titleBackgroundOverlay is dropped and the cached colour is passed in its place.
        behavior.setBackgroundColor(view, backgroundColorLazy.value, background)
    }

    override fun setWindowConstraints(context: Context, window: Window, view: DialogLayout, maxWidth: Int?) {
        // A max width of 0 leaves the window untouched.
        if (maxWidth == 0) {
            return
        }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        val wm = window.windowManager ?: return
        // Only the width from the pair is kept; any maxWidth other than 0, null included, gives
        // this full width.
        val (widthPx) = with(MDUtil) { wm.getWidthAndHeight() }

        val params = WindowManager.LayoutParams()
        // Copying the current attributes means only the width changes when they are assigned back.
        params.copyFrom(window.attributes)
        params.width = widthPx
        window.attributes = params
    }
}
