package me.sync.callerid

import android.content.res.Resources
import android.content.res.TypedArray
import android.view.View

import me.sync.callerid.calls.theme.SdkTheme
import me.sync.callerid.sdk.CidColorScheme

/**
 * Helper to read theme attributes (resource name is used as id from theme).
 * Returns null if there is no attribute or it is not theme attribute reference.
 */
class ColorAttributeReader<T : View>(
    val view: T,
    private val typedArray: TypedArray,
    private val colorScheme: CidColorScheme
) {

    /**
     * Looks up the resource referenced at idx in the color scheme by its entry name. Returns null
     * when the attribute is unset (-1), the name is unknown to the scheme, or the resource is
     * missing.
     */
    fun getColor(idx: Int): Int? {
        try {
            val resId = typedArray.getResourceId(idx, -1)
            if (resId != -1) {
                val name = typedArray.resources.getResourceEntryName(resId)
                val color = SdkTheme.Companion.findColor(name, colorScheme)
                if (color != null) {
                    return color.color
                }
            }
        } catch (e: Resources.NotFoundException) {
            // no theme attribute for attribute index
        }
        return null
    }

}
