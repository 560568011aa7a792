/*
 * A shared callback that does nothing, for places that need a () -> Unit.
 */
package me.sync.callerid

object NoOpCallback : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
