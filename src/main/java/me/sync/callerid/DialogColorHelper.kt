/*
 * The three colouring methods resolve the colour through the dialog's windowContext, so the SDK
 * theme decides the final value. They then set that colour on views found by a recursive walk of
 * the dialog's layouts. applyThemeDefaults sets every part at once, and a per-part setter called
 * afterwards overrides it.
 */
package me.sync.callerid

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.actions.hasActionButton

/**
 * Colours the parts of a MaterialDialog (title, message, action buttons) with colour resources
 * resolved against the dialog's own themed context. Call these after the title, message and
 * buttons are set, since each one colours what exists at that moment.
 */
object DialogColorHelper {

    @JvmStatic
    fun setTitleColor(dialog: MaterialDialog, @ColorRes colorRes: Int) {
        val color = ContextCompat.getColor(dialog.windowContext, colorRes)
        // Every TextView anywhere inside the title layout gets the colour, not only the title
        // text.
        dialog.view.titleLayout.findTextViews().forEach { it.setTextColor(color) }
    }

    @JvmStatic
    fun setContentColor(dialog: MaterialDialog, @ColorRes colorRes: Int) {
        val color = ContextCompat.getColor(dialog.windowContext, colorRes)
        // EditText and Button are TextView subclasses, so they are filtered out to keep input
        // fields and content buttons in their own colours.
        dialog.view.contentLayout.findTextViews()
            .filter { it !is EditText && it !is Button }
            .forEach { it.setTextColor(color) }
    }

    @JvmStatic
    fun setButtonColor(dialog: MaterialDialog, which: WhichButton, @ColorRes colorRes: Int) {
        // Buttons the dialog never added are skipped, which lets applyThemeDefaults loop over
        // every WhichButton value.
        if (!dialog.hasActionButton(which)) return
        dialog.getActionButton(which).updateTextColor(ContextCompat.getColor(dialog.windowContext, colorRes))
    }

    /**
     * Gives title, message and every action button the theme's text colour, the default before
     * any part is coloured on its own.
     */
    @JvmStatic
    fun applyThemeDefaults(dialog: MaterialDialog) {
        setTitleColor(dialog, me.sync.sdkcallerid.R.color.cid_theme_text)
        setContentColor(dialog, me.sync.sdkcallerid.R.color.cid_theme_text)
        WhichButton.values().forEach { setButtonColor(dialog, it, me.sync.sdkcallerid.R.color.cid_theme_text) }
    }

    /**
     * The first text field of the dialog's content, for dialogs built with an input view.
     */
    @JvmStatic
    fun getEditText(dialog: MaterialDialog): EditText =
        dialog.view.contentLayout.findTextViews().filterIsInstance<EditText>().first()

    /**
     * Depth-first in child order, so getEditText's first() returns the topmost field in layout
     * order; first() throws NoSuchElementException when the content holds no EditText.
     */
    private fun View.findTextViews(): List<TextView> = when (this) {
        is TextView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).findTextViews() }
        else -> emptyList()
    }
}
