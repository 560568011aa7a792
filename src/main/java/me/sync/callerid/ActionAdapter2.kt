/*
 * Wraps a no-argument lambda as a function object; invoking it calls the lambda once.
 */
package me.sync.callerid

/**
 * Адаптер-обёртка, вызывающий переданное действие.
 */
internal class ActionAdapter2(private val action: () -> Unit) : () -> Unit {

    override fun invoke() {
        action.invoke()
    }

}
