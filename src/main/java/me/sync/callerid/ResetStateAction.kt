/*
 * Resets the owner's view model, dismisses any open popup and then drops the popup reference.
 */
package me.sync.callerid

internal class ResetStateAction(private val owner: AfterSmsPresenter) : () -> Unit {
  override fun invoke() {
    owner.viewModel.reset()
    owner.popup?.dismiss()
    owner.popup = null
  }
}
