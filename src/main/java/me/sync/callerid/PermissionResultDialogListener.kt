/*
 * All three dialog outcomes receive the same PermissionResultArgs, so a listener tells them apart
 * only by which method is called.
 */
package me.sync.callerid

/**
 * The setup activity's side of a permission result dialog.
 */
interface PermissionResultDialogListener {
    fun onPermissionResultDialogContinue(args: PermissionResultArgs)
    fun onPermissionResultDialogClose(args: PermissionResultArgs)
    fun onPermissionResultDialogCancel(args: PermissionResultArgs)
}
