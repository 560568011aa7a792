/*
 * Mirrors a toggle's result into the repository: the blocked flag always, and a refresh event only
 * on blocking.
 */
package me.sync.callerid

/**
 * Keeps the screen's block state in step with a toggle's answer, and tells the screen when the
 * number was just blocked so it can offer an undo.
 */
internal class DoOnNextHandler(private val repository: CallerIdRepository) : suspend (Boolean) -> Unit {
    override suspend fun invoke(blocked: Boolean) {
        repository.blockedState.value = blocked
        if (blocked) {
            // An unblock leaves the refresh event untouched.
            repository.refreshEvent.value = Unit
        }
    }
}
