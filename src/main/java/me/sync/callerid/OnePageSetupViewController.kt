package me.sync.callerid

/**
 * The setup controller of the one-page permission screen, under the name the SDK graph builds it
 * by.
 */
internal typealias OnePageSetupViewController = SetupController2
