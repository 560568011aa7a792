/*
 * Shows the success-result dialog: a MaterialDialog with a custom view. Its continue button and
 * its cancel path both dismiss the dialog and report to the host activity through
 * SuccessResultDialogListener. Dependencies are injected in onCreateDialog, before the analytics
 * tracker logs a view event. A continue click logs a click event. If the activity does not
 * implement the listener, both outcomes reach no one.
 */
package me.sync.callerid

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.customview.customView
import javax.inject.Inject
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.callerid.calls.common.getInflater
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.setup.unity.dialog.view.SuccessResultDialogView
import me.sync.sdkcallerid.R

class SuccessResultDialogFragment : DialogFragment() {

    private val scope = ReusableCallerIdScope.create()

    /**
     * Implemented by the host activity, which is found by a safe cast of activity at the moment of
     * each event.
     */
    interface SuccessResultDialogListener {
        fun onSuccessResultDialogContinue()
        fun onSuccessResultDialogCancel()
        fun onSuccessResultDialogClose()
    }

    /**
     * Set by inject in onCreateDialog. Because it is lateinit, reading it earlier throws.
     */
    @Inject
    lateinit var analyticsTracker: IAnalyticsTracker

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Debug.Log.v("Dialog", "SuccessSetupResultDialogFragment create")
        val ctx = DialogContext(this.requireContext())
        // Must come before the tracker use below.
        SdkDefaults.defaultSdkInstance.inject(this)

        val dialog = MaterialDialog(
            ctx, CidMaterialDialogBehavior(ctx, MaterialDialog.DEFAULT_BEHAVIOR)
        )

        val inflater =
            ctx.getInflater()

        // Inflated without a parent; customView attaches it to the dialog below.
        val view = inflater.inflate(R.layout.cid_dialog_success_result, null)

        // The cast throws ClassCastException unless SuccessResultDialogView implements
        // ContinueButtonView.
        val dialogView =
            view.findViewById<SuccessResultDialogView>(R.id.cid_dialog_view) as ContinueButtonView

        dialogView.continueButton.setDebounceClickListener(
            SuccessContinueClickHandler(
                dialog,
                this
            )
        )

        // Runs when the dialog is cancelled rather than dismissed through the continue button.
        dialog.onCancel(SuccessCancelClickHandler(dialog, this))

        analyticsTracker.trackEvent("permissions_back_dialog_permissions_enabled_view")

        dialog.apply {

            cancelable(cancelable)
            cornerRadius(4f)
            customView(
                view = view,
                noVerticalPadding = true,
            )
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the fragment's coroutine scope when its view is destroyed.
        scope.clear()
    }

    /**
     * Fragment-level cancel also notifies the activity's cancel callback.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        (activity as? SuccessResultDialogListener)?.onSuccessResultDialogCancel()

    }

    /**
     * Passed to dialog.onCancel. It ignores its argument and dismisses the captured dialog before
     * notifying the host.
     */
    class SuccessCancelClickHandler(
        private val _dialog: MaterialDialog,
        private val _this: SuccessResultDialogFragment
    ) : (MaterialDialog) -> Unit {
        override fun invoke(p1: MaterialDialog) {
            _dialog.dismiss()

            (_this.activity as? SuccessResultDialogListener)?.onSuccessResultDialogCancel()
        }

    }

    class SuccessContinueClickHandler(
        private val _dialog: MaterialDialog,
        private val _this: SuccessResultDialogFragment
    ) : (View) -> Unit {
        /**
         * Order: dismiss, then log the click, then tell the host to continue.
         */
        override fun invoke(view: View) {
            _dialog.dismiss()

            _this.analyticsTracker.trackEvent("permissions_back_dialog_permissions_enabled_click")

            (_this.activity as? SuccessResultDialogListener)?.onSuccessResultDialogContinue()
        }
    }

    companion object {
        private const val DEFAULT_INDEX: Int = 0
    }
}
