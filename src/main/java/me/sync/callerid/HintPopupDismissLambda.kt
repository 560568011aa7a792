/*
 * A no-argument callback that only asks the presenter's view model to refresh its state.
 */
package me.sync.callerid

/**
 * The undo button of the "number blocked" popup: takes the number off the block list again.
 */
class HintPopupDismissLambda(private val owner: AfterCallPresenter) : () -> Unit {
    override fun invoke() {
        owner.viewModel.refreshState()
    }
}
