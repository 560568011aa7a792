/*
 * Bridges the dialog's save callback to the after-call view model.
 */
package me.sync.callerid

/**
 * Sends the name entered in the edit-name dialog as the caller's suggested name.
 */
class EditNameCallbackLambda(private val owner: AfterCallPresenter) : (String) -> Unit {
    override fun invoke(name: String) {
        owner.viewModel.suggestName(name)
    }
}
