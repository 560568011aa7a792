/*
 * When invoked, tells the presenter's view model that the call was answered.
 */
package me.sync.callerid

class StopCallback(
    private val owner: AfterCallMenuPresenter
): () -> Unit {
    override fun invoke() {
        owner.viewModel.onCallAnswered()
    }
}
