/*
 * Converts an installed app's icon into a Bitmap. A drawable that already wraps a bitmap is
 * returned as it is, and an adaptive one is rendered through AdaptiveIconUtils.
 */
package me.sync.callerid

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * The API 26+ branch of AppIconLoader: an adaptive icon is drawn into a bitmap. Like the older
 * branch, a missing package or another drawable type gives null.
 */
@RequiresApi(Build.VERSION_CODES.O)
internal object AppIconLoaderApi26 {

    @JvmStatic
    fun getAppIcon(manager: PackageManager, packageName: String): Bitmap? =
        try {
            // getApplicationIcon throws NameNotFoundException for an unknown package, which the
            // catch turns into null.
            when (val icon = manager.getApplicationIcon(packageName)) {
                is BitmapDrawable -> icon.bitmap
                is AdaptiveIconDrawable -> AdaptiveIconUtils.toBitmap(icon)
                else -> null
            }
        } catch (e: Exception) {
            null
        }
}
