/*
 * The failed Async state, holding the error that ended the load.
 */
package me.sync.callerid.calls.flow

data class Fail(val error: Throwable) : Async<Nothing>()
