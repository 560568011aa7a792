/*
 * Predicate that reports whether a string is empty or whitespace-only.
 */
package me.sync.callerid

object BlankStringPredicate : (String) -> Boolean {

    override fun invoke(value: String): Boolean {
        return value.isBlank()
    }

}
