/*
 * Shows a permission-setup help dialog built with MaterialDialog and picks one of three layouts
 * from an integer argument. Continue presses and cancellations are reported to the hosting
 * activity only when it implements PopupPermissionDialogListener; otherwise they are dropped.
 */
package me.sync.callerid

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.customview.customView
import me.sync.callerid.calls.common.getInflater
import me.sync.callerid.calls.debug.Debug
import me.sync.sdkcallerid.R

class PermissionSetupPopupDialogFragment : DialogFragment() {

    /**
     * Cancelling the fragment's dialog also reports a cancel to the host listener.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        (activity as? PopupPermissionDialogListener)?.onPopupPermissionDialogCancel()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Debug.Log.v("Dialog", "onConfigurationChanged orientation ${newConfig.orientation}")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val data = requireArguments()

        // Bundle.getInt returns 0 for a missing key, which selects defaultSetupType.
        // requireArguments throws when no arguments were set.
        val setupHow = data.getInt(setupHowKey)
        Debug.Log.v("Dialog", "PermissionSetupPopupDialog create")
        val themedContext = DialogContext(ctx)
        val dialog = MaterialDialog(
            themedContext,
            CidMaterialDialogBehavior(themedContext, MaterialDialog.DEFAULT_BEHAVIOR)
        ).apply {
            // Any value other than 0, 1 or 2 throws IllegalStateException, so the dialog is never
            // created.
            val id = when (setupHow) {
                defaultSetupType -> {
                    R.layout.cid_dialog_how_to_permission_setup
                }
                animationSetupType -> {
                    R.layout.cid_dialog_animated_flow_permission_setup
                }
                gitSetupType -> {
                    R.layout.cid_dialog_animated_flow_gif_permission_setup
                }
                else -> {
                    throw IllegalStateException("Unsupported type: $setupHow")
                }
            }
            val customView = themedContext.getInflater().inflate(id, null)
            // The continue callback is wrapped with the dialog in DismissDialogClickListener and
            // set as a debounced handler. The cast throws if the layout lacks
            // cid_permission_dialog_view or if that view is not a ContinueButtonView.
            val cb: () -> Unit = {
                (activity as? PopupPermissionDialogListener)?.onPopupPermissionDialogContinue()
            }
            (customView.findViewById<View>(R.id.cid_permission_dialog_view) as ContinueButtonView)
                .continueButton.setDebounceClickListener(DismissDialogClickListener(this, cb))

            Debug.Log.v("Dialog", "PermissionSetupPopupDialog create cancelable ${cancelable}")
            // The safe call makes flContainer optional, so layouts without it get no container
            // listener.
            customView.findViewById<View>(R.id.flContainer)?.setDebounceClickListener(
                DialogContainerClickListener(this)
            )

            val c: () -> Unit = {
                (activity as? PopupPermissionDialogListener)?.onPopupPermissionDialogCancel()
            }

            onCancel(DialogDismissLambda(this, c))

            cancelable(cancelable)
            cornerRadius(4f)
            customView(view = customView, noVerticalPadding = true)
        }

        dialog.addApplicationOverlayFlagIfNeed(false)

        return dialog
    }

    companion object {

        private const val setupHowKey = "cid-setup-how"

        /**
         * Layout selectors read from setupHowKey. Because a missing argument reads as 0, it falls
         * back to defaultSetupType.
         */
        const val defaultSetupType = 0
        const val animationSetupType = 1
        const val gitSetupType = 2

    }

    /**
     * Implemented by the host activity to receive the dialog's continue and cancel outcomes.
     */
    interface PopupPermissionDialogListener {

        fun onPopupPermissionDialogCancel()

        fun onPopupPermissionDialogContinue()
    }

}
