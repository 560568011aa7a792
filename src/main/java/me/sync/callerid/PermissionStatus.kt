/*
 * PermanentlyDenied is kept apart from Denied as a third outcome of a request.
 */
package me.sync.callerid

/**
 * The outcome of one permission request.
 */
enum class PermissionStatus {
    Granted,
    Denied,
    PermanentlyDenied,
}
