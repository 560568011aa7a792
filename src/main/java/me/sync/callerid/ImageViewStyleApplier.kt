/*
 * Applies theme colors to an ImageView: the background color becomes a background tint and the
 * tint color becomes the image tint list. An attribute that yields null leaves that property
 * unchanged.
 */
package me.sync.callerid

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import me.sync.sdkcallerid.R

internal object ImageViewStyleApplier : (ColorAttributeReader<*>) -> Unit {
  override fun invoke(reader: ColorAttributeReader<*>) {
    // The reader's view must be an ImageView, or this cast throws.
    val view = reader.view as ImageView
    reader.getColor(R.styleable.Cid_Theme_ImageView_android_background)?.let { background ->
      view.setBackgroundTint(background)
    }
    reader.getColor(R.styleable.Cid_Theme_ImageView_tint)?.let { tint ->
      ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(tint))
    }
  }
}
