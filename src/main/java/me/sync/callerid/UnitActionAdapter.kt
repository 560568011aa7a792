/*
 * Wraps a no-argument action as a function object that simply runs it.
 */
package me.sync.callerid

class UnitActionAdapter(
  private val action: (() -> Unit)
) : (() -> Unit) {
  override fun invoke() {
    action.invoke()
  }
}
