/*
 * Applies the Cid_Theme_ImageView attributes to an ImageView. A resolved background color becomes
 * the background tint, and a resolved tint color becomes the image tint list. An attribute that
 * resolves to null is skipped.
 */
package me.sync.callerid

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import me.sync.callerid.sdk.CidColorScheme
import me.sync.sdkcallerid.R

internal class ImageViewStyler(colorScheme: CidColorScheme) : ThemedViewBinder<ImageView>(
    attributes = R.styleable.Cid_Theme_ImageView,
    colorScheme = colorScheme,
    onTint = {
        val view = view as ImageView
        getColor(R.styleable.Cid_Theme_ImageView_android_background)?.let {
            view.setBackgroundTint(it.toInt())
        }
        getColor(R.styleable.Cid_Theme_ImageView_tint)?.let {
            ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(it.toInt()))
        }
    }
)
