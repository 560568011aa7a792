/*
 * Wraps a suspending block so it can be called as a function; each call runs the block once in the
 * caller's coroutine.
 */
package me.sync.callerid

internal class SuspendInvokeLambda(private val block: suspend () -> Unit) {
  suspend operator fun invoke()  {
    block()
  }
}
