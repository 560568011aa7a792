/*
 * Error callback that destroys the view model's composite ad loader and ignores the throwable.
 */
package me.sync.callerid

class DestroyOnErrorLambda(private val viewModel: CallStateHandler2) : ((Throwable) -> Unit) {
    override fun invoke(it: Throwable) {
        viewModel.compositeAdLoader.destroy()
    }
}
