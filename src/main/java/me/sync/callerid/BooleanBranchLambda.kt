/*
 * Turns two plain callbacks into a suspending Boolean handler that runs one of them.
 */
package me.sync.callerid

internal class BooleanBranchLambda(
    private val onTrue: () -> Unit,
    private val onFalse: () -> Unit,
) : suspend (Boolean) -> Unit {

    override suspend fun invoke(flag: Boolean) {
        if (flag) onTrue() else onFalse()
    }
}
