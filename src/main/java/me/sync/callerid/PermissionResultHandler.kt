/*
 * Usable wherever a suspend (Boolean) -> Unit is expected, such as a permission result callback.
 */
package me.sync.callerid

/**
 * Runs [onGranted] or [onDenied] for each permission result, then [onDone] when given.
 */
class PermissionResultHandler(
    private val onGranted: () -> Unit,
    private val onDenied: () -> Unit,
    private val onDone: (() -> Unit)?,
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(isGranted: Boolean) {
        if (isGranted) onGranted() else onDenied()
        // Runs after either branch, so onDone fires for a grant and a denial alike.
        onDone?.invoke()
    }
}
