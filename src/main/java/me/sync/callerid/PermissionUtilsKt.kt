package me.sync.callerid

/**
 * Ready when flagged as spam or reported at least twice; a single report is not enough.
 */
val CallerInfo.isReady: Boolean
    get() {
        return isSpam || spamCount >= 2
    }

/**
 * The permissions the app's manifest requests; empty when they cannot be read.
 */
fun android.content.Context.listManifestPermissions(): List<String> = try {
    @Suppress("DEPRECATION")
    packageManager.getPackageInfo(packageName, android.content.pm.PackageManager.GET_PERMISSIONS)
        .requestedPermissions?.toList().orEmpty()
} catch (e: Exception) {
    ErrorLogger.logError(e)
    emptyList()
}
