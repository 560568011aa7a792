package me.sync.callerid

/**
 * The first-launch report that must reach the server before any other call.
 */
typealias CallerIdRegistration = CallerIdRegistrationChecker
