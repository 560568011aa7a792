/*
 * Swaps a few framework view tags for AppCompat or CardView instances during inflation. Each
 * created view is tinted with the color scheme that SdkTheme returns for the inflating context.
 */
package me.sync.callerid.calls.theme

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import me.sync.callerid.ViewFactory
import me.sync.callerid.applyColorScheme

/**
 * Creates the AppCompat form of Button, ImageView, TextView and CardView tags, tinted with the
 * current SdkTheme scheme. Other tags give null, leaving them to the next factory.
 */
internal class DefaultViewFactory : ViewFactory() {
    override fun createView(context: Context, name: String, attributeSet: AttributeSet): View? {
        // Matching is on the exact tag string, so "android.widget.Button" falls through to null
        // while "Button" matches. CardView matches only by its full androidx name.
        val view = when (name) {
            "Button" -> AppCompatButton(context, attributeSet)
            "ImageView" -> AppCompatImageView(context, attributeSet)
            "TextView" -> AppCompatTextView(context, attributeSet)
            "androidx.cardview.widget.CardView" -> CardView(context, attributeSet)
            else -> return null
        }
        // The scheme is looked up again for every created view. applyColorScheme receives the same
        // attribute set the view was built from.
        return view.applyColorScheme(attributeSet, SdkTheme.getColorScheme(context))
    }
}
