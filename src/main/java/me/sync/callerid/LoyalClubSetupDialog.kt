/*
 * Shows a dialog whose close and continue buttons dismiss it and then notify the hosting activity,
 * but only if that activity implements LoyalClubSetupDialogListener.
 */
package me.sync.callerid

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import me.sync.callerid.calls.common.getInflater
import me.sync.sdkcallerid.R

class LoyalClubSetupDialog : BaseDialogFragment() {

    /**
     * Cancelling, by back press or a touch outside the dialog, is reported separately from the
     * close button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        (activity as? LoyalClubSetupDialogListener)?.onLoyalClubSetupDialogCancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        val context = requireContext()
        val dialogContext = DialogContext(context)

        val inflater = dialogContext.getInflater()
        // attachToRoot is false because the fragment attaches the returned view itself.
        val contentView = inflater.inflate(R.layout.cid_unity_dialog_loyal_club, container, false)

        (contentView.findViewById<View>(R.id.cid_unity_loyal_club_dialog_view) as ContinueDialogViews).apply {
            closeButton.setDebounceClickListener {
                dismiss()
                (activity as? LoyalClubSetupDialogListener)?.onLoyalClubSetupDialogClose()
            }

            continueButton.setDebounceClickListener {
                dismiss()
                (activity as? LoyalClubSetupDialogListener)?.onLoyalClubSetupDialogContinue()
            }
        }

        return contentView
    }

    /**
     * The hosting activity implements this to learn which way the dialog was left; an activity
     * that does not implement it is not told.
     */
    interface LoyalClubSetupDialogListener {
        fun onLoyalClubSetupDialogContinue()
        fun onLoyalClubSetupDialogClose()
        fun onLoyalClubSetupDialogCancel()
    }
}
