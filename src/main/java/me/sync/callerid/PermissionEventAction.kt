/*
 * A callback that, when invoked, forwards the WhyAmISeeingThis menu action to its handler.
 */
package me.sync.callerid

class PermissionEventAction(private val onAction: (MenuAction) -> Unit) : () -> Unit {
    override fun invoke() {
        onAction(MenuAction.WhyAmISeeingThisAction)
    }
}
