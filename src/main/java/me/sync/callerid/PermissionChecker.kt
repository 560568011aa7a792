package me.sync.callerid

/**
 * The permission checks under the name most of their users know them by. Not the androidx class
 * of the same name.
 */
typealias PermissionChecker = CheckPermissionUseCase
