/*
 * When invoked, resets the after-call block state to a fresh default check result.
 */
package me.sync.callerid

class ResetStateAction2(
    private val viewModel: AfterCallViewModel
): () -> Unit {
    override fun invoke() {
        viewModel.blockViewModelDelegate.updateState { BlockedIncomingCheckResult() }
    }
}
