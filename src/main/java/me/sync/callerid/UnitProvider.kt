/*
 * A no-op callback; the companion instance gives one shared, reusable object.
 */
package me.sync.callerid

class UnitProvider : () -> Unit {
    override fun invoke() {
        // no-op
    }

    companion object {
        val instance = UnitProvider()
    }
}
