package me.sync.callerid

import android.content.Context
import android.content.Intent

/**
 * MIUI's app permission screens.
 */
internal object AppSettingsIntents {

    /**
     * The MIUI version from "ro.miui.ui.version.name" ("V12" gives 12); 0 off MIUI.
     */
    fun getMiuiVersion(): Int =
        RomUtils.getSystemProperty("ro.miui.ui.version.name")
            ?.trim()
            ?.removePrefix("V")
            ?.substringBefore('.')
            ?.toIntOrNull()
            ?: 0

    /**
     * MIUI 8 and later: the security center's permission editor for this app.
     */
    fun permissionsIntent(context: Context): Intent =
        Intent("miui.intent.action.APP_PERM_EDITOR")
            .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
            .putExtra("extra_pkgname", context.packageName)
}
