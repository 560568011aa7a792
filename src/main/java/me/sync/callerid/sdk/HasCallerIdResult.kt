/*
 * Outcome of a caller-ID check: success flag, server limit, or failure with its exception.
 */
package me.sync.callerid.sdk

sealed class HasCallerIdResult {
    class Success(val hasCallerId: Boolean) : HasCallerIdResult()

    object ServerLimitError : HasCallerIdResult()
    class Error(val ex: Exception) : HasCallerIdResult()

}
