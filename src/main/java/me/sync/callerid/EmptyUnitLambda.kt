/*
 * A shared no-op lambda taking no arguments and returning Unit.
 */
package me.sync.callerid

internal object EmptyUnitLambda : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
