/*
 * Wraps a lambda as a class; invoking it simply runs that lambda.
 */
package me.sync.callerid

class ActionWrapper(
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() { action() }
}
