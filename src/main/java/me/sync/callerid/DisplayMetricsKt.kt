/*
 * Converts dp to pixels for the screen's density; 10 dp at density 2.0 gives 20.
 */
package me.sync.callerid

import android.content.Context
import android.util.TypedValue

fun convertDpToPixels(context: Context, dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
