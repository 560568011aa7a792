/*
 * Holds a default and an error icon in mutable static fields shared process-wide.
 */
package me.sync.callerid;

import android.graphics.drawable.Drawable;

public final class DrawableCache {
    public static Drawable defaultIcon;
    public static Drawable errorIcon;
}
