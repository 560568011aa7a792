package me.sync.callerid

/**
 * The controller for calls without a number, under the name the graph builds it by.
 */
typealias EnablePermissionPhoneStateControllerImpl = EmptyReceiverController
