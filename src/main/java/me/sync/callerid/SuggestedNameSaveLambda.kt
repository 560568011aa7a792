/*
 * Passes the suggested name to the view model's register, with the fragment's context; it throws
 * if the fragment is detached.
 */
package me.sync.callerid

internal class SuggestedNameSaveLambda(private val controller: CallController) : Function1<String, Unit> {
    override fun invoke(suggestedName: String) {
        controller.viewModel.register(
            context = controller.fragment.requireContext(),
            name = suggestedName
        )
    }
}
