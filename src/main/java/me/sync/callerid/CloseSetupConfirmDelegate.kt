/*
 * Decides whether closing setup shows a confirmation dialog, based on the remote-config flag
 * showCloseSetupConfirmationDialog, which isGranted returns as is. When the flag is off,
 * requestPermission calls onCanceled right away and returns false. Otherwise it inflates the
 * spam-blocking offer layout, replaces its title, message and button texts, shows it as a
 * non-cancelable dialog and returns true. The outcome then arrives through onConfirmed or
 * onCanceled.
 */
package me.sync.callerid

import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.customview.customView

import javax.inject.Inject

import me.sync.callerid.calls.common.getInflater
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.sdkcallerid.R

class CloseSetupConfirmDelegate @Inject constructor(
    private val settingsRepository: CallerIdSettings,
) : SetupPermissionChecker {

    override fun isGranted(): Boolean {
        return settingsRepository.remoteConfig.showCloseSetupConfirmationDialog
    }

    override fun requestPermission(
        activity: CidSetupActivity,
        onConfirmed: () -> Unit,
        onCanceled: () -> Unit
    ): Boolean {
        // With the flag off, the caller gets onCanceled synchronously, and false tells it that no
        // dialog was shown.
        if (!settingsRepository.remoteConfig.showCloseSetupConfirmationDialog) {
            Debug.Log.v("CidSetupCloseConfirmDelegate", "showConfirmDialog : skip")
            onCanceled()
            return false
        }

        val context = DialogContext(activity)
        val dialog = MaterialDialog(context, CidMaterialDialogBehavior(context, MaterialDialog.DEFAULT_BEHAVIOR))
        // The layout is shared with the spam-blocking offer, so all four texts below are
        // overwritten with the close-setup wording.
        val view = context.getInflater().inflate(R.layout.cid_dialog_spam_blocking_offer, null)

        with(view) {
            findViewById<TextView>(R.id.cid_dialog_title).text =
                CallerIdSdk.getString(R.string.cid_close_spam_blocker_offer)
            findViewById<TextView>(R.id.cid_dialog_message).text =
                CallerIdSdk.getString(R.string.cid_you_will_lose_your_reward)
            findViewById<TextView>(R.id.cid_dialog_positive_button).text =
                CallerIdSdk.getString(R.string.cid_enable_spam_blocking)
            findViewById<TextView>(R.id.cid_dialog_negative_button).text =
                CallerIdSdk.getString(R.string.cid_lose_reward)
        }

        // Each button dismisses the dialog before calling its callback, so the callback runs with
        // the dialog already closing.
        with(view) {
            findViewById<TextView>(R.id.cid_dialog_positive_button)
                .setDebounceClickListener { dialog.dismiss(); onConfirmed() }
            findViewById<TextView>(R.id.cid_dialog_negative_button)
                .setDebounceClickListener { dialog.dismiss(); onCanceled() }
        }

        // With cancelable(false), back presses and outside taps do not close the dialog, so in
        // normal use the two buttons are the way out.
        dialog.onCancel { onCanceled() }
            .cancelable(false)
            .cornerRadius(4f)
            .customView(null, view, false, true)
        dialog.addApplicationOverlayFlagIfNeed(false)
        dialog.show()
        // true means the dialog is on screen and the result will come later through a callback.
        return true
    }
}
