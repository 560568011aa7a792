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

        views.closeButton.setDebounceClickListener {
            // The isShowing check keeps a second debounced tap from cancelling again and calling
            // onClose twice.
            if (dialog.isShowing) {
                dialog.cancel()
                onClose.invoke()
            }
        }

        views.continueButton.setDebounceClickListener {
            if (dialog.isShowing) {
                dialog.cancel()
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
