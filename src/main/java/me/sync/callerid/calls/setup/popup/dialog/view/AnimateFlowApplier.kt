/*
 * Applies the held state to the view's animation holders; set state before calling
 * applyAnimateState.
 */
package me.sync.callerid.calls.setup.popup.dialog.view

class AnimateFlowApplier(
    private val view: AnimateFlowView,
) {
    lateinit var state: AnimateFlowView.AnimateState

    fun applyAnimateState() =
        view.animationViews.applyState(state)
}
