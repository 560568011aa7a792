/*
 * Adapts the cancel callback into a no-argument function that forwards every invocation unchanged.
 */
package me.sync.callerid

/**
 * Called when the user cancels the block confirmation.
 */
class BlockConfirmListener(
    private val onCanceled: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onCanceled()
    }
}
