/*
 * Wraps a single payload value; covariance lets Event<Sub> stand in for Event<Super>.
 */
package me.sync.callerid

data class Event<out T>(val data: T)
