/*
 * A single shared exception instance, so its stack trace is the one captured when the object was
 * first created.
 */
package me.sync.callerid

object CallInfoNotFoundException : IllegalStateException("No caller info for the number")
