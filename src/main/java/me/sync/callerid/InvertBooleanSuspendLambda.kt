/*
 * Suspend lambda that returns the negated boolean and ignores its integer argument.
 */
package me.sync.callerid

internal class InvertBooleanSuspendLambda : suspend (Boolean, Int) -> Boolean {
    override suspend fun invoke(value: Boolean, ignored: Int): Boolean = !value
}
