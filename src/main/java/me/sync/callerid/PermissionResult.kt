/*
 * Holds a single PermissionStatus as an immutable value with data-class equality.
 */
package me.sync.callerid

data class PermissionResult(
    val status: PermissionStatus
)
