package me.sync.callerid

import android.content.Context
import android.content.pm.PackageManager

private const val TELEGRAM_PACKAGE = "org.telegram.messenger"
private const val WHATSAPP_PACKAGE = "com.whatsapp"

fun Context.isTelegramAppInstalled(): Boolean = isPackageInstalled(TELEGRAM_PACKAGE)

fun Context.isWhatsAppInstalled(): Boolean = isPackageInstalled(WHATSAPP_PACKAGE)

fun isTelegramAppInstalled(context: Context): Boolean = context.isTelegramAppInstalled()

fun isWhatsAppInstalled(context: Context): Boolean = context.isWhatsAppInstalled()

private fun Context.isPackageInstalled(packageName: String): Boolean =
    try {
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
