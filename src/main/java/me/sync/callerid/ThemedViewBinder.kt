/*
 * Base holder for a view's style attributes, color scheme, default style (0 unless given) and a
 * tint block run on a ColorAttributeReader.
 */
package me.sync.callerid

import android.view.View

import me.sync.callerid.sdk.CidColorScheme

internal abstract class ThemedViewBinder<T: View>(
    val attributes: IntArray,
    val colorScheme: CidColorScheme,
    val defaultStyle: Int = 0,
    val onTint: ColorAttributeReader<T>.() -> Unit,
)
