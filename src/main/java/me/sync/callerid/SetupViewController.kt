package me.sync.callerid

/**
 * The setup screen's controller (permissions, Google login, consent) under the name the SDK graph
 * provides it by.
 */
typealias SetupViewController = CallerIdFeatures
