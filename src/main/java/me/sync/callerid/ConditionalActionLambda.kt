package me.sync.callerid

// Runs the action only when the condition holds
class ConditionalActionLambda(
    private val condition: () -> Boolean,
    private val action: () -> Unit,
) : suspend (Any?) -> Unit {
    /**
     * The value is ignored. The condition is evaluated again on every call.
     */
    override suspend fun invoke(value: Any?) {
        if (!condition()) return
        action()
    }
}
