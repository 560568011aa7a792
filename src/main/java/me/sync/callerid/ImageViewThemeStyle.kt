/*
 * Binds the Cid_Theme_ImageView attributes and the given color scheme to AppCompatImageView, and
 * hands the coloring to ImageViewStyleApplier.
 */
package me.sync.callerid

import androidx.appcompat.widget.AppCompatImageView
import me.sync.callerid.sdk.CidColorScheme
import me.sync.sdkcallerid.R

internal class ImageViewThemeStyle(
  colorScheme: CidColorScheme,
) : ThemedViewBinder<AppCompatImageView>(
  attributes = R.styleable.Cid_Theme_ImageView,
  colorScheme = colorScheme,
  onTint = ImageViewStyleApplier
)
