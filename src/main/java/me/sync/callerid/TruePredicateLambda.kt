/*
 * String predicate that accepts every input and returns true without reading it.
 */
package me.sync.callerid

internal object TruePredicateLambda : (String) -> Boolean { override fun invoke(it: String) = true }
