package me.sync.callerid

/**
 * The one-page permission controller under the name the SDK graph builds it by.
 */
internal typealias OnePagePermissionController = PermissionController2
