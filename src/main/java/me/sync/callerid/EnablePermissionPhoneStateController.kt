package me.sync.callerid

/**
 * The controller for calls without a number (game and general apps without the phone permissions), under the name the graph binds it by.
 */
typealias EnablePermissionPhoneStateController = FeatureCheck
