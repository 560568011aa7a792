package me.sync.callerid

internal class ClearCallbackLambda(private val controller: AfterCallPresenter2) : () -> Unit {
    override fun invoke() {
        controller.view.reset()
        // Cleared after dismissing so a later call does not dismiss it twice.
        controller.tooltip?.dismiss()
        controller.tooltip = null
    }
}
