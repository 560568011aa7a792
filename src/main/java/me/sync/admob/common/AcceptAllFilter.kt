/*
 * Predicate returning true for any value; the default filter of timeOn.
 */
package me.sync.admob.common

internal object AcceptAllFilter: (Any) -> Boolean {
    override fun invoke(value: Any): Boolean {
        return true
    }
}
