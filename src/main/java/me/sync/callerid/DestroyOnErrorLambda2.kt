/*
 * Error handler that destroys the delegate's ad loader and ignores the error itself.
 */
package me.sync.callerid

internal class DestroyOnErrorLambda2(private val owner: CallScreeningDelegate) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        owner.compositeAdLoader.destroy()
    }
}
