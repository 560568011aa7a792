/*
 * A no-argument function object; each invoke calls showSmsOption on the owner's actions and
 * nothing more.
 */
package me.sync.callerid

/**
 * Confirmed "do not show me again" from the after-SMS menu: turns the SDK's screens off and closes.
 */
internal class RemoveNumberLambda(private val owner: MoreMenuHelper) : () -> Unit {
    override fun invoke() {
        owner.actions.showSmsOption()
    }
}
