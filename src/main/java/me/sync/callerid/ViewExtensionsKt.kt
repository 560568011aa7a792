/*
 * Two view helpers: one sets a single-color background tint through ViewCompat, and the other
 * applies a color filter to every compound drawable of a TextView.
 */
package me.sync.callerid

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat

internal fun View.setBackgroundTint(@ColorInt color: Int) {
  val tint = ColorStateList.valueOf(color)
  ViewCompat.setBackgroundTintList(this, tint)
}

internal fun TextView.setDrawableTint(
  @ColorInt color: Int
) {
  // Relative and absolute drawables are both collected, so a drawable in both lists gets the same
  // filter twice. SRC_IN keeps each drawable's shape and alpha but replaces its colors with the
  // given color.
  val drawableList = compoundDrawablesRelative.filterNotNull() +
      compoundDrawables.filterNotNull()
  drawableList.forEach { drawable ->
    drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
  }
}
