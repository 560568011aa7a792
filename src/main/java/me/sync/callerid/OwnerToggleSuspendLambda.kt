/*
 * Ignores its Unit argument and turns screening on in the AfterSmsViewModel on each call.
 */
package me.sync.callerid

class OwnerToggleSuspendLambda(
    private val owner: AfterSmsViewModel
) : suspend (Unit) -> Unit {
    override suspend fun invoke(value: Unit) {
        owner.setScreeningActive(true)
    }
}
