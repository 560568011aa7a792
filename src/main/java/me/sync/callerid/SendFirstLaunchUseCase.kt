/*
 * Another name for CallerIdRegistrationChecker; both names refer to the same type.
 */
package me.sync.callerid

typealias SendFirstLaunchUseCase = CallerIdRegistrationChecker
