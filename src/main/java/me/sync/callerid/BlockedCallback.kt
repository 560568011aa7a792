/*
 * Adapts the block-cancel action into a no-argument function that forwards each invocation to it
 * unchanged.
 */
package me.sync.callerid

/**
 * Called when blocking could not go on because the permissions it needs were refused; undoes the
 * block switch.
 */
class BlockedCallback(
    private val onBlockCanceled: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onBlockCanceled()
    }
}
