/*
 * Shared callback that does nothing, for places that need a no-argument function.
 */
package me.sync.callerid

internal val NoOpLambda2: () -> Unit = { }
