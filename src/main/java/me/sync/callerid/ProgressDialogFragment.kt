/*
 * Shows the progress layout in a dialog that is registered under a fixed tag, so callers can look
 * up whether one is already showing. newInstance sets cancelability on the fragment, and show
 * registers it under that tag. onCreateDialog inflates the layout and wraps it in either a
 * transparent AlertDialog or a MaterialDialog, chosen by the style value.
 */
package me.sync.callerid

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import me.sync.callerid.calls.common.getInflater
import me.sync.sdkcallerid.R

open class ProgressDialogFragment() : DialogFragment() {
    companion object {
        /**
         * Style 0 selects the AlertDialog branch in onCreateDialog, and style 1 selects the
         * MaterialDialog branch.
         */
        const val STYLE_DEFAULT = 0

        /**
         * The progress dialog already shown in [fragmentManager], if any.
         */
        fun findFragment(fragmentManager: FragmentManager): ProgressDialogFragment? =
            fragmentManager.findFragmentByTag(ProgressDialogController2.FRAGMENT_TAG) as? ProgressDialogFragment

        /**
         * Cancelability is stored on the fragment, and DialogFragment applies it to whichever
         * dialog onCreateDialog returns.
         */
        fun newInstance(cancelable: Boolean): ProgressDialogFragment =
            ProgressDialogFragment().apply { isCancelable = cancelable }
    }

    /**
     * Shows the dialog under the tag [findFragment] looks for.
     */
    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, ProgressDialogController2.FRAGMENT_TAG)
    }

    private val layoutRes: Int = R.layout.cid_fragment_progress
    private val style: Int = STYLE_DEFAULT

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        // The layout is inflated with a null parent, so the root view's XML layout params are
        // ignored and the dialog supplies its container.
        val insetView = ctx.getInflater().inflate(layoutRes, null)

        val dlg: Dialog
        when (style) {
            0 -> {
                dlg = AlertDialog.Builder(requireActivity())
                    .setView(insetView)
                    .setCancelable(false)
                    .create()

                // A fully transparent background leaves only the inflated layout visible, without
                // the AlertDialog's default frame.
                dlg.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
            }

            1 -> {
                dlg = MaterialDialog(requireActivity()).apply {
                    // Touches outside the dialog do not close it.
                    cancelOnTouchOutside(false)
                    customView(
                        view = insetView,
                        noVerticalPadding = true,
                        horizontalPadding = false,
                        scrollable = true,
                    )
                }
            }

            else -> {
                // Any style other than 0 or 1 makes dialog creation fail with this exception.
                throw NoWhenBranchMatchedException()
            }
        }

        return dlg
    }
}
