/*
 * Reads a view's styled attributes and applies the tint through the binder, skipping the work in
 * layout preview.
 */
package me.sync.callerid

import android.util.AttributeSet
import android.view.View
import me.sync.callerid.calls.theme.SdkTheme

internal fun <T : View> T.applyTint(set: AttributeSet?, tint: ThemedViewBinder<T>): T {
    if (!isInEditMode) {
        // Fails with an error unless SdkTheme was initialized; the instance itself is not used
        // here.
        SdkTheme.instanceOrNull ?: error("Requires SdkTheme.init")
        val ctx = context
        val array = ctx.obtainStyledAttributes(set, tint.attributes, tint.defaultStyle, 0)
        tint.onTint(ColorAttributeReader(this, array, tint.colorScheme))
        // Recycled only after onTint has finished reading it, and the view itself is returned so
        // calls can be chained.
        array.recycle()
    }
    return this
}
