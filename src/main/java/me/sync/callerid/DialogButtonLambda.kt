/*
 * Turns a no-argument callback into a MaterialDialog listener and ignores the dialog instance.
 */
package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

class DialogButtonLambda(private val callback: (() -> Unit)) : ((MaterialDialog) -> Unit) {
    override fun invoke(it: MaterialDialog) {
        callback.invoke()
    }
}
