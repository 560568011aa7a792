/*
 * The Async state before any load has started.
 */
package me.sync.callerid.calls.flow

data object Uninitialized : Async<Nothing>()
