package me.sync.callerid

import android.widget.TextView
import me.sync.callerid.sdk.CidColorScheme
import me.sync.sdkcallerid.R

/**
 * Tints a text view from the Cid_Theme_TextView attributes. As for images, a background color
 * tints the view's own background; attributes the scheme has no color for are left as they are.
 */
internal class TextColorApplier(colorScheme: CidColorScheme) : ThemedViewBinder<TextView>(
    attributes = R.styleable.Cid_Theme_TextView,
    colorScheme = colorScheme,
    onTint = {
        getColor(R.styleable.Cid_Theme_TextView_android_textColor)?.let { view.setTextColor(it) }
        getColor(R.styleable.Cid_Theme_TextView_android_textColorHighlight)?.let { view.highlightColor = it }
        getColor(R.styleable.Cid_Theme_TextView_android_textColorHint)?.let { view.setHintTextColor(it) }
        getColor(R.styleable.Cid_Theme_TextView_android_textColorLink)?.let { view.setLinkTextColor(it) }
        getColor(R.styleable.Cid_Theme_TextView_android_background)?.let { view.setBackgroundTint(it) }
        getColor(R.styleable.Cid_Theme_TextView_android_backgroundTint)?.let { view.setBackgroundTint(it) }
        (getColor(R.styleable.Cid_Theme_TextView_android_drawableTint)
            ?: getColor(R.styleable.Cid_Theme_TextView_drawableTint))?.let { view.setDrawableTint(it) }
    }
)
