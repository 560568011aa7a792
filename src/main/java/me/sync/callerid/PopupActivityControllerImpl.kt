package me.sync.callerid

/**
 * The popup controller under the name the SDK graph builds it by.
 */
internal typealias PopupActivityControllerImpl = PopupActivityController2
