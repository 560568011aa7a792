package me.sync.callerid

/**
 * The setup controller of the regular (slider) permission screens, under the name the SDK graph
 * builds it by.
 */
internal typealias DefaultSetupViewController = SetupController
