package me.sync.callerid

/**
 * Each invocation reports SelectionResult.Dismissed to the wrapped callback.
 */
class SelectionLambda(private val callback: (SelectionResult) -> Unit) : () -> Unit {
    override fun invoke() {
        callback(SelectionResult.Dismissed)
    }
}
