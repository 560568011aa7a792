/*
 * Detects the device's vendor ROM and opens its app-permission screen. The vendor checks are
 * lazily evaluated singleton predicates, so each check runs at most once. Whether the ROM is MIUI,
 * and which MIUI version it is, decide which intent openMiuiPermissionSettings builds. Each intent
 * is checked with isIntentAvailable before it is started. System properties are read by running
 * the getprop shell command.
 */
package me.sync.callerid

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.fragment.app.FragmentActivity
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale
import me.sync.callerid.calls.debug.Debug

internal object RomUtils {

    /**
     * Read on first access and then cached; true when the MIUI version-name property is non-blank.
     */
    val isMiui by lazy(MiuiCheck.instance)
    private val isFlyme by lazy(FlymeCheck.instance)
    private val isHuawei by lazy(HuaweiCheck.instance)

    /**
     * Returns the first line getprop prints; returns null when an IOException occurs or no line is
     * printed.
     */
    fun getSystemProperty(propName: String): String? {
        var input: BufferedReader? = null
        return try {
            val p = Runtime.getRuntime().exec("getprop $propName")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            val line = input.readLine()
            input.close()
            line
        } catch (ex: IOException) {
            Debug.Log.e(LogTag, "Unable to read sysprop $propName", ex)
            null
        } finally {
            if (null != input) {
                try {
                    input.close()
                } catch (ex: IOException) {
                    Debug.Log.e(LogTag, "Exception while closing InputStream", ex)
                }

            }
        }
    }

    /**
     * True when at least one activity can handle the intent as a default-category match.
     */
    fun isIntentAvailable(context: Context, intent: Intent?): Boolean {
        val packageManager = context.packageManager;
        val list = packageManager.queryIntentActivities(intent,
            PackageManager.MATCH_DEFAULT_ONLY);
        return list.size > 0;
    }


    /**
     * Returns true only if a settings activity was started. Returns false when the ROM is not
     * MIUI, when the version is below 5, or when no activity resolves the intent.
     */
    fun openMiuiPermissionSettings(context: FragmentActivity): Boolean {
        if (!isMiui) {
            return false
        }

        val miuiVersion = AppSettingsIntents.getMiuiVersion();

        // Version 5 uses the standard app-details settings screen for this package.
        if (miuiVersion == 5) {
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent.data = Uri.fromParts("package", context.packageName, null)

            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            if (!isIntentAvailable(context, intent)) {
                Debug.Log.e("MiuiPermissions", "intent is not available!");
                return false
            }
            context.startActivity(intent)
            return true;
        } else if (miuiVersion == 6) {
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
            intent.setClassName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
            )
            intent.putExtra("extra_pkgname", context.packageName)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            if (!isIntentAvailable(context, intent)) {
                Debug.Log.e("MiuiPermissions", "Intent is not available!");
                return false
            }

            context.startActivity(intent)
            return true
        } else if (miuiVersion == 7) {
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
            intent.setClassName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
            )
            intent.putExtra("extra_pkgname", context.packageName)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            if (!isIntentAvailable(context, intent)) {
                Debug.Log.e("MiuiPermissions", "Intent is not available!");
                return false
            }
            context.startActivity(intent)
            return true;
        } else if (miuiVersion >= 8) {
            val localIntent = AppSettingsIntents.permissionsIntent(context)
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!isIntentAvailable(context, localIntent)) {
                Debug.Log.e("MiuiPermissions", "Intent is not available!");
                return false
            }
            context.startActivity(localIntent)
            return true;
        }
        return false;
    }

    private const val LogTag = "RomUtils"

    private class MiuiCheck private constructor() : (() -> Boolean) {

        override fun invoke(): Boolean = !getSystemProperty("ro.miui.ui.version.name").isNullOrBlank()

        companion object {
            val instance: MiuiCheck = MiuiCheck()
        }
    }

    /**
     * The match on the manufacturer string is case-sensitive, so a lowercase manufacturer value
     * would not match.
     */
    private class HuaweiCheck private constructor() : (() -> Boolean) {

        override fun invoke(): Boolean = Build.MANUFACTURER.contains("HUAWEI")

        companion object {
            val instance: HuaweiCheck = HuaweiCheck()
        }
    }

    /**
     * True when the build display id mentions flyme in any letter case.
     */
    private class FlymeCheck private constructor() : (() -> Boolean) {

        override fun invoke(): Boolean {
            val displayId = getSystemProperty("ro.build.display.id")

            // A missing or blank display id counts as not Flyme.
            if (displayId == null || displayId.isBlank()) {
                return false
            }

            if (displayId.contains("flyme")) {
                return true
            } else if (displayId.lowercase(Locale.getDefault()).contains("flyme")) {
                return true
            } else {
                return false
            }
        }

        companion object {
            val instance: FlymeCheck = FlymeCheck()
        }
    }
}
