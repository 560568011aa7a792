/*
 * An IllegalStateException subtype with only a message, so builder failures can be caught
 * specifically.
 */
package me.sync.callerid.sdk

class CallerIdSdkBuildError(message: String) : IllegalStateException(message)
