/*
 * Callback that always reports the hide-spam-blocker menu item to onState.
 */
package me.sync.callerid

class StateDispatchAction(
    private val onState: (MenuItem) -> Unit,
) : () -> Unit {

    override operator fun invoke() {
        onState(MenuItem.HideSpamBlockerItem.INSTANCE)
    }
}
