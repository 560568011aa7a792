/*
 * The edited name goes to the presenter's view model together with the fragment's context.
 */
package me.sync.callerid

/**
 * Sends the name entered in the edit-name dialog as the sender's suggested name.
 */
internal class SuggestedNameSaver(private val presenter: AfterSmsPresenter) : (String) -> Unit {
    override fun invoke(name: String) {
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // the dialog returns.
        presenter.viewModel.showCallerId(presenter.fragment.requireContext(), name)
    }
}
