/*
 * Adapts a SetTrueAction to a no-argument function by invoking it.
 */
package me.sync.callerid

class UnitActionWrapper(
    private val action: SetTrueAction
): () -> Unit {
    override fun invoke() {
        action()
    }
}
