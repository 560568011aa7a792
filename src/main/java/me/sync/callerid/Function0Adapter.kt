/*
 * Wraps a UnitActionAdapter as a plain Kotlin function with no arguments.
 */
package me.sync.callerid

internal class Function0Adapter(private val action: UnitActionAdapter) : () -> Unit {
    override fun invoke() {
        action.invoke()
    }
}
