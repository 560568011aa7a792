/*
 * Picks a color applier for a view by its runtime class and passes it, with the view's XML
 * attributes, to applyTint. Views of any other class come back unchanged.
 */
package me.sync.callerid

import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import me.sync.callerid.sdk.CidColorScheme

/**
 * Branch order matters. The AppCompat image view is checked before ImageView, and the AppCompat
 * button before the TextView branch, because each is a subclass of the later type. A plain
 * ImageView therefore gets ImageViewStyler, not ImageViewThemeStyle. Both text view branches use
 * TextColorApplier.
 */
fun View.applyColorScheme(
    attributeSet: AttributeSet?,
    colorScheme: CidColorScheme
): View = when (this) {
    is AppCompatButton -> applyTint(
        attributeSet,
        ButtonColorApplier(colorScheme)
    )

    is AppCompatImageView -> applyTint(
        attributeSet,
        ImageViewThemeStyle(colorScheme)
    )

    is AppCompatTextView -> applyTint(
        attributeSet,
        TextColorApplier(colorScheme)
    )

    is CardView -> applyTint(
        attributeSet,
        CardViewColorDecorator(colorScheme)
    )

    is ImageView -> applyTint(
        attributeSet,
        ImageViewStyler(colorScheme)
    )

    is TextView -> applyTint(
        attributeSet,
        TextColorApplier(colorScheme)
    )

    else -> this
}
