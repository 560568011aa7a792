/*
 * The window size is set in onStart, after super.onStart has shown the dialog, and is stretched to
 * match its parent in both directions.
 */
package me.sync.callerid

import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * A dialog fragment whose content comes from onCreateView and fills the window; subclasses set a
 * full-screen style before it is shown.
 */
open class BaseDialogFragment : DialogFragment() {

    override fun onStart() {
        super.onStart()
        // Nothing is resized when there is no dialog, for example when showsDialog is false.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
