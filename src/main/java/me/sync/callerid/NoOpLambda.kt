/*
 * A shared singleton zero-argument function that does nothing when invoked.
 */
package me.sync.callerid

internal object NoOpLambda : () -> Unit {
    override fun invoke() {
    }
}
