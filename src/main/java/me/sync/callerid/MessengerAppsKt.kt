/*
 * Tells whether Telegram or WhatsApp is installed by looking up their package names in the package
 * manager. All four public checks end up in isPackageInstalled.
 */
package me.sync.callerid

import android.content.Context
import android.content.pm.PackageManager

private const val TELEGRAM_PACKAGE = "org.telegram.messenger"
private const val WHATSAPP_PACKAGE = "com.whatsapp"

fun Context.isTelegramAppInstalled(): Boolean = isPackageInstalled(TELEGRAM_PACKAGE)

fun Context.isWhatsAppInstalled(): Boolean = isPackageInstalled(WHATSAPP_PACKAGE)

/**
 * The same checks for callers that pass the context; renamed on the JVM, where they would clash
 * with the extensions.
 */
@JvmName("isTelegramAppInstalledIn")
fun isTelegramAppInstalled(context: Context): Boolean = context.isTelegramAppInstalled()

@JvmName("isWhatsAppInstalledIn")
fun isWhatsAppInstalled(context: Context): Boolean = context.isWhatsAppInstalled()

/**
 * getPackageInfo throws NameNotFoundException for a package it cannot find; from Android 11 on, a
 * package hidden by package-visibility rules reads as absent too.
 */
private fun Context.isPackageInstalled(packageName: String): Boolean =
    try {
        // The int-flags overload is deprecated from API 33 but still works.
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
