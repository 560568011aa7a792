/*
 * Wraps a Material Dialogs DialogBehavior and passes calls through to it except in two places:
 * getThemeRes picks the SDK's dark or light style, and setBackgroundColor swaps in the theme
 * background color. Instances come only from create, which leaves the delegate at
 * MaterialDialog.DEFAULT_BEHAVIOR.
 */
package me.sync.callerid

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import com.afollestad.materialdialogs.DialogBehavior
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.main.DialogLayout
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.sdkcallerid.R

internal class ThemedDialogBehavior private constructor(
    val context: Context,
    private val delegate: DialogBehavior = MaterialDialog.DEFAULT_BEHAVIOR
) : DialogBehavior {

    /**
     * Resolved on first use, from setBackgroundColor, and kept once it succeeds; throws
     * IllegalStateException if SdkTheme.instance is still null at that point.
     */
    private val bgColor by lazy {
        val theme = SdkTheme.instance
            ?: throw IllegalStateException("Requires SdkTheme.init")

        theme.getColor(context, "cid_theme_main_bg").color
    }

    override fun createView(
        creatingContext: Context,
        dialogWindow: Window,
        layoutInflater: LayoutInflater,
        dialog: MaterialDialog
    ): ViewGroup = delegate.createView(creatingContext, dialogWindow, layoutInflater, dialog)

    override fun getDialogLayout(root: ViewGroup): DialogLayout =
        delegate.getDialogLayout(root)

    /**
     * Ignores the delegate's theme; darkTheme alone chooses CidMdDark or CidMdLight.
     */
    override fun getThemeRes(darkTheme: Boolean): Int =
        (if (darkTheme) R.style.CidMdDark else R.style.CidMdLight)

    override fun onDismiss(): Boolean = delegate.onDismiss()

    override fun onPostShow(dialog: MaterialDialog) {
        delegate.onPostShow(dialog)
    }

    override fun onPreShow(dialog: MaterialDialog) {
        delegate.onPreShow(dialog)
    }


    @Suppress("DEPRECATION")
    override fun setBackgroundColor(
        view: DialogLayout,
        color: Int,
        cornerRadius: Float
    ) {
        // The requested color is ignored in favour of the theme background color
        delegate.setBackgroundColor(view, bgColor, cornerRadius)
    }

    override fun setWindowConstraints(
        context: Context,
        window: Window,
        view: DialogLayout,
        maxHeight: Int?
    ) {
        delegate.setWindowConstraints(context, window, view, maxHeight)
    }


    companion object {
        fun create(context: Context): ThemedDialogBehavior = ThemedDialogBehavior(context)
    }
}
