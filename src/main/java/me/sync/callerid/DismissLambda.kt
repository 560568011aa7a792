/*
 * No-argument callback that passes the why-am-I-seeing-this menu item to the handler.
 */
package me.sync.callerid

class DismissLambda(private val callback: DialogStateHandler) : (() -> Unit) {
    override fun invoke() {
        callback.invoke(MenuItem.WhyAmISeeingThisItem.INSTANCE)
    }
}
