package me.sync.callerid

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.customview.customView
import me.sync.callerid.calls.common.getInflater

internal object OfferSetupDialogFactory {
    fun createOfferSetupDialog(
        context: Context,
        @LayoutRes layoutId: Int,
        @IdRes contentViewId: Int,
        isOverlay: Boolean,
        cancelable: Boolean,
        onCancel: () -> Unit,
        onClose: () -> Unit,
        onContinue: () -> Unit,
    ): MaterialDialog {
        val wrappedContext = DialogContext(context)

        val dialogBehavior = CidMaterialDialogBehavior(wrappedContext, MaterialDialog.DEFAULT_BEHAVIOR)

        val dialog = MaterialDialog(wrappedContext, dialogBehavior)
        val dialogLayout = wrappedContext
            .getInflater().inflate(layoutId, null)

        // The view with contentViewId must implement ContinueDialogViews, or this cast throws
        // ClassCastException.
        val views = dialogLayout.findViewById<View>(contentViewId) as ContinueDialogViews

        // The buttons dismiss rather than cancel: a hosting DialogFragment replaces the dialog's
        // cancel listener with its own onCancel, which reports a cancel, so cancel() here would
        // report a cancel after every close or continue. The isShowing check keeps a second
        // debounced tap from calling onClose or onContinue twice.
        views.closeButton.setDebounceClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
                onClose.invoke()
            }
        }

        views.continueButton.setDebounceClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
                onContinue.invoke()
            }
        }

        // Forwards to onCancel only while the dialog still reports itself as showing.
        dialog.onCancel {
            if (dialog.isShowing) {
                onCancel.invoke()
            }
        }
        // When cancelable is false, back press and outside taps don't cancel, but both buttons
        // still cancel directly.
        dialog.cancelable(cancelable)

        dialog.cornerRadius(4f)

        dialog.customView(
            view = dialogLayout,
            noVerticalPadding = true,
        )

        dialog.addApplicationOverlayFlagIfNeed(isOverlay)

        return dialog
    }

}
