/*
 * Updates the host's controller with false, then dismisses and clears the host's dialog if one
 * exists.
 */
package me.sync.callerid

class CancelPendingLambda(private val owner: ActivityHost) : (() -> Unit) {
    override fun invoke() {
        owner.getController().update(false, UnitProvider.instance)
        owner.dialog?.dismiss()
        owner.dialog = null
    }
}
