/*
 * An IllegalStateException subtype with only a message, distinguishable from other state errors.
 */
package me.sync.callerid.sdk

class CallerIdSdkNotInitializedError(message: String) : IllegalStateException(message)
