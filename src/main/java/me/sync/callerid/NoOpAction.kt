/*
 * Shared do-nothing action wherever a () -> Unit is required.
 */
package me.sync.callerid

object NoOpAction: () -> Unit {
    override fun invoke() {}
}
