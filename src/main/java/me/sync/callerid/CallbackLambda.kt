/*
 * Wraps a no-argument callback in a function object that forwards each call.
 */
package me.sync.callerid

class CallbackLambda(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
