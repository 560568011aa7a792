/*
 * Styles an activity's recents entry and system bars from app colors. applyTaskDescription sets
 * the recents title, icon and color, picking the icon form the API level allows.
 * applyStatusBarColor and applyNavigationBarColor color each bar and set its light-appearance
 * flag, through WindowInsetsController on R and above and through systemUiVisibility flags below.
 * isLightColor decides the navigation bar's icon contrast, while the status bar takes an explicit
 * light argument.
 */
package me.sync.callerid

import android.app.Activity
import android.app.ActivityManager
import android.graphics.Color
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.toBitmap
import androidx.drawerlayout.widget.DrawerLayout

fun Activity.applyTaskDescription(@DrawableRes iconRes: Int?, @ColorInt colorPrimary: Int) {
    // Rebuilds the color with full alpha, so 0x80FF0000 becomes 0xFFFF0000, because a task
    // description takes an opaque primary color.
    val color = Color.rgb(
        Color.red(colorPrimary),
        Color.green(colorPrimary),
        Color.blue(colorPrimary)
    )
    // The constructor that takes an icon resource id exists only from P, so older versions or a
    // null id fall back to a bitmap.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && iconRes != null) {
        setTaskDescription(
            ActivityManager.TaskDescription(
                title.toString(),
                iconRes,
                color
            )
        )
    } else {
        val icon = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val icon = packageManager.getApplicationIcon(packageName)
                // Bitmap icons are used directly and adaptive icons are rendered to a bitmap; any
                // other drawable type yields no icon.
                when (icon) {
                    is BitmapDrawable -> {
                        icon.bitmap
                    }
                    is AdaptiveIconDrawable -> {
                        AdaptiveIconUtils.toBitmap(icon)
                    }
                    else -> {
                        null
                    }
                }
            } catch (e: Exception) {
                // A failure to load the icon is logged and treated as having no icon.
                ErrorLogger.logError(e)
                null
            }
        } else {
            @Suppress("DEPRECATION")
            (applicationInfo.loadIcon(packageManager)).toBitmap()
        }
        // Without a bitmap the task description is left unchanged.
        if (icon != null) {
            setTaskDescription(
                ActivityManager.TaskDescription(
                    title.toString(),
                    icon,
                    color
                )
            )
        }
    }
}

fun Activity.applyStatusBarColor(@ColorInt colorPrimary: Int, light: Boolean) {
    // Checks the first child of the content view to see whether the layout is a DrawerLayout.
    val decorViewGroup = findViewById<View>(android.R.id.content) as? ViewGroup
    var drawerLayout: ViewGroup? = null
    if ((decorViewGroup?.childCount ?: 0) > 0) {
        val firstChild = decorViewGroup?.getChildAt(0)
        if (firstChild is ViewGroup) {
            drawerLayout = firstChild
        }
    }

    // A DrawerLayout draws the color behind the status bar itself, so the window bar is made
    // transparent to let it show through.
    if (drawerLayout is DrawerLayout) {
        window?.statusBarColor = Color.TRANSPARENT
        drawerLayout.setStatusBarBackgroundColor(colorPrimary)
    } else {
        window?.statusBarColor = colorPrimary
    }

    window?.decorView?.let { window ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The mask limits the change to the light-status-bar flag; passing 0 clears it and
            // passing the flag sets it.
            window.windowInsetsController?.setSystemBarsAppearance(
                if (light) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            // Sets or clears only the light-status-bar bit and keeps every other visibility flag.
            val systemUiVisibilityFlags = window.systemUiVisibility
            window.systemUiVisibility = if (light)
                systemUiVisibilityFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else systemUiVisibilityFlags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}

/**
 * Luminance of at least 0.5 counts as light: white is 1.0, while mid-gray 0x808080 is about 0.22
 * and counts as dark.
 */
fun Int.isLightColor() = ColorUtils.calculateLuminance(this) >= 0.5

fun Activity.applyNavigationBarColor(@ColorInt color: Int) {
    window?.setNavigationBarColor(color)
    val lightNavBar = color.isLightColor()
    // Below O only the bar color changes, because those versions have no light-navigation-bar
    // flag.
    window?.decorView?.let { view ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            view.windowInsetsController?.setSystemBarsAppearance(
                if (lightNavBar) WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Sets or clears only the light-navigation-bar bit and keeps the other flags.
            val systemUiVisibilityFlags = view.systemUiVisibility
            view.systemUiVisibility = if (lightNavBar)
                systemUiVisibilityFlags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            else systemUiVisibilityFlags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
    }
}
