package me.sync.callerid

import android.content.Context
import android.content.pm.PackageManager

/**
 * The string meta-data [name] of the host application's manifest, or null when it has none.
 */
@Throws(PackageManager.NameNotFoundException::class)
fun getFromMeta(context: Context, name: String): String? =
    context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        .metaData
        ?.getString(name)
