/*
 * Turns a MenuItem callback into a no-argument action that reports DoNotShowItem.
 */
package me.sync.callerid

internal class OnResultLambda(
    private val onResult: (MenuItem) -> Unit
) : () -> Unit {

    override operator fun invoke() =
        onResult(MenuItem.DoNotShowItem.INSTANCE)
}
