package me.sync.callerid

import android.widget.TextView
import me.sync.callerid.sdk.CidColorScheme
import me.sync.sdkcallerid.R

/**
 * Tints a button from the Cid_Theme_Button attributes: its text and its background.
 */
internal class ButtonColorApplier(colorScheme: CidColorScheme) : ThemedViewBinder<TextView>(
    attributes = R.styleable.Cid_Theme_Button,
    colorScheme = colorScheme,
    onTint = {
        getColor(R.styleable.Cid_Theme_Button_android_textColor)?.let { view.setTextColor(it) }
        getColor(R.styleable.Cid_Theme_Button_android_background)?.let { view.setBackgroundTint(it) }
        getColor(R.styleable.Cid_Theme_Button_android_backgroundTint)?.let { view.setBackgroundTint(it) }
    }
)
