/*
 * Loads an app's icon as a Bitmap and returns null when it cannot.
 */
package me.sync.callerid;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class AppIconLoader {
    public static Bitmap getAppIcon(PackageManager manager, String packageName) {
        // On API 26 and above, the work is handed to AppIconLoaderApi26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return AppIconLoaderApi26.getAppIcon(manager, packageName);
        }
        Bitmap icon = null;

        try {
            Drawable logo = manager.getApplicationIcon(packageName);
            // The cast works only for bitmap icons. An unknown package or any other drawable type
            // throws, the exception is caught, and null is returned.
            icon = ((BitmapDrawable) logo).getBitmap();
        } catch (Exception e) {
            // no icon available; fall through with null
        }

        return icon;
    }
}
