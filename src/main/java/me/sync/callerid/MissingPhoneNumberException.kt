/*
 * One shared instance, so its stack trace is fixed when it is first created.
 */
package me.sync.callerid

object MissingPhoneNumberException : IllegalStateException("The screen has no phone number")
