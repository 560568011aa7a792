/*
 * When invoked, always sends DoNotShowAction to the stored callback.
 */
package me.sync.callerid

class EventDispatchLambda(
    private val callback: (MenuAction) -> Unit
) : () -> Unit {
    override fun invoke() {
        callback.invoke(MenuAction.DoNotShowAction)
    }
}
