/*
 * Derives the next AnimateState from current and leaves current unchanged. current must be set
 * before nextState is called, or reading it throws.
 */
package me.sync.callerid.calls.setup.popup.dialog.view

class AnimateFlowTransition(
    private val view: AnimateFlowView,
) {
    lateinit var current: AnimateFlowView.AnimateState

    // Cycles through the three view holders; an unexpected counter keeps the current state
    fun nextState(): AnimateFlowView.AnimateState {
        val state = current
        val animationViews = view.animationViews
        // Example: counter 2 wraps to 0, so the first holder gets enabled inverted. Counter 0 then
        // gives holder 2, also inverted, and only counter 2 keeps the flag.
        val counter = (state.counter + 1) % 3
        val enabled = state.enabled
        return when (counter) {
            0 -> AnimateFlowView.AnimateState(animationViews.getFirstHolder().id, !enabled, counter)
            1 -> AnimateFlowView.AnimateState(animationViews.viewHolder2.id, !enabled, counter)
            2 -> AnimateFlowView.AnimateState(animationViews.viewHolder3.id, enabled, counter)
            else -> state
        }
    }
}
