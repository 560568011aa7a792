/*
 * Only a quantity of exactly 0 takes the separate string; negative quantities go down the plural
 * path.
 */
package me.sync.callerid

import android.content.res.Resources
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

/**
 * Like getQuantityString, but a quantity of 0 gives the separate [zeroResId] string (for example
 * "less than a minute ago"), which plurals cannot express in every language.
 */
fun getQuantityStringZero(
    resources: Resources,
    @PluralsRes pluralsResId: Int,
    @StringRes zeroResId: Int,
    quantity: Int,
    vararg formatArgs: Any,
): String =
    if (quantity == 0) {
        // formatArgs are not applied here, so the zero string must hold no placeholders or they
        // show as written.
        resources.getString(zeroResId)
    } else {
        // quantity only picks the plural form; to show the number it must also be passed in
        // formatArgs, for example quantity 5 with formatArgs 5.
        resources.getQuantityString(pluralsResId, quantity, *formatArgs)
    }
