/*
 * An IllegalStateException subtype with only a message, so callers can catch it specifically.
 */
package me.sync.callerid.sdk

class CallerIdSdkAlreadyInitializedError(message: String) : IllegalStateException(message)
