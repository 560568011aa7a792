package me.sync.callerid

/**
 * "Is the user registered" is the presence of the stored server token, which [PrefsKeyChecker]
 * checks.
 */
typealias IsRegisteredUseCase = PrefsKeyChecker
