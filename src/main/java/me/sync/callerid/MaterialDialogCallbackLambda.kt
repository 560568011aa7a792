package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

/** Wraps a no-arg callback as a `(MaterialDialog) -> Unit`. */
internal class MaterialDialogCallbackLambda(
    private val callback: () -> Unit,
) : (MaterialDialog) -> Unit {

    /**
     * The dialog argument is discarded. Only the wrapped callback runs.
     */
    override fun invoke(dialog: MaterialDialog) = callback()
}
