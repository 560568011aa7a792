/*
 * A callback that, when invoked, passes the settings menu item to its selection handler.
 */
package me.sync.callerid

class StateChangeAction(private val onItemSelected: (MenuItem) -> Unit) : () -> Unit {
    override fun invoke() {
        onItemSelected(MenuItem.MenuSettingsItem.INSTANCE)
    }
}
