/*
 * Adapts a no-argument action into a MaterialDialog callback that ignores the dialog it receives.
 */
package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

class DialogActionLambda(
    private val action: () -> Unit
) : (MaterialDialog) -> Unit {

    override fun invoke(it: MaterialDialog) {
        action()
    }
}
