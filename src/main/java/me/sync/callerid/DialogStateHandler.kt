/*
 * Wraps a handler so it can be passed where a function object is expected.
 */
package me.sync.callerid

/**
 * Passes the chosen menu entry on to the handler that acts on it.
 */
class DialogStateHandler(private val handler: (MenuItem) -> Unit) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        handler(item)
    }
}
