/*
 * Callback that resets the presenter's after-call view, then dismisses its cancellable and sets it
 * to null, so a later call skips the dismiss.
 */
package me.sync.callerid

internal class ClearCallbackLambda(private val controller: AfterCallPresenter2) : () -> Unit {
    override fun invoke() {
        resetAfterCallView(controller.view)
        controller.cancellable?.dismiss()
        controller.cancellable = null
    }
}
