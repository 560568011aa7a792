/*
 * Subclasses decide how a dialog is created and found by tag. This base class keeps the last
 * instance it showed, so show, stop and isReady work against both that reference and the fragment
 * manager.
 */
package me.sync.callerid

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Holds one dialog fragment of [activity]: subclasses create it and find it again by its tag.
 */
abstract class DialogHelper(open val activity: FragmentActivity) {

    /**
     * The dialog this helper showed last; it may have been dismissed since.
     */
    var dialog: DialogFragment? = null

    /**
     * Shows a new dialog and returns it.
     */
    abstract fun createDialog(cancelable: Boolean, args: Bundle?): DialogFragment

    /**
     * The dialog currently in the activity's fragment manager, if any.
     */
    abstract fun findDialog(): DialogFragment?

    /**
     * True while a dialog of this helper is on screen.
     */
    fun isReady(): Boolean = findDialog() != null || dialog?.isAdded == true

    /**
     * Replaces the current dialog with a new one.
     */
    fun show(cancelable: Boolean) {
        // The previous dialog is dismissed before the new one is created, so the helper never
        // holds two; dismissAllowingStateLoss also works after state is saved.
        dialog?.dismissAllowingStateLoss()
        dialog = createDialog(cancelable, null)
    }

    /**
     * Dismisses the dialog on screen, else the one held.
     */
    open fun stop() {
        (findDialog() ?: dialog)?.dismissAllowingStateLoss()
        // Cleared so that afterwards isReady depends only on the fragment manager.
        dialog = null
    }

    /**
     * Shows the dialog again, cancelable this time.
     */
    open fun release() = show(true)
}
