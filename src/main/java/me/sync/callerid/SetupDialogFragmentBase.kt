/*
 * Creates, shows and finds the setup success dialog through the activity's fragment manager, using
 * a single fragment tag for all three.
 */
package me.sync.callerid

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Shows the setup result dialog (SuccessResultDialogFragment) over [activity].
 */
open class SetupDialogFragmentBase(activity: FragmentActivity) : DialogHelper(activity) {

    /**
     * The dialog is shown as soon as it is built, under DIALOG_TAG. Arguments are set only when
     * given, so a null leaves them unset.
     */
    override fun createDialog(cancelable: Boolean, args: Bundle?): DialogFragment {
        val dialog = SuccessResultDialogFragment()
        dialog.isCancelable = cancelable
        if (args != null) {
            dialog.arguments = args
        }
        dialog.show(activity.supportFragmentManager, DIALOG_TAG)
        return dialog
    }

    /**
     * Returns null when no fragment carries the tag or when the fragment is not a
     * SuccessResultDialogFragment.
     */
    override fun findDialog(): DialogFragment? =
        activity.supportFragmentManager.findFragmentByTag(DIALOG_TAG) as? SuccessResultDialogFragment

    private companion object {
        const val DIALOG_TAG = "cid-setup-success-result"
    }
}
