/*
 * Applies a themed background colour to a CardView when the reader supplies one.
 */
package me.sync.callerid

import androidx.cardview.widget.CardView
import me.sync.callerid.calls.debug.Debug
import me.sync.sdkcallerid.R

internal object CardViewColorMapper : (ColorAttributeReader<*>) -> Unit {
    override fun invoke(reader: ColorAttributeReader<*>) {
        // Throws ClassCastException if the reader holds any other view type.
        val view = reader.view as CardView

        // A null colour leaves the card's current background untouched.
        reader.getColor(R.styleable.Cid_Theme_CardView_cardBackgroundColor)?.let {
            Debug.Log.v("ColorMapper", "decorateCardView: Cid_Theme_CardView_cardBackgroundColor")
            view.setCardBackgroundColor(it)
        }

    }
}
