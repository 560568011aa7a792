/*
 * Sets up parts of the after-call view: one status line chosen from the caller's blocked state,
 * block reason and spam count, a short animation for layout changes, and a reset of the login and
 * edit-name controls. bindContactSpamCount and resetAfterCallView act only on the views passed to
 * them. beginLayoutTransition must be called before the layout changes it should animate.
 */
package me.sync.callerid

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import me.sync.callerid.calls.aftercall.view.regular.AfterCallView
import me.sync.callerid.sdk.CidAfterCallViewConfig
import me.sync.callerid.sdk.blockedContactLabel
import me.sync.sdkcallerid.R

/**
 * Shows at most one status line, by precedence: blocked, then block reason, then spam report count. If
 * none applies, the view is hidden.
 */
fun bindContactSpamCount(
    spamCountTextView: TextView,
    spamCount: Int,
    isBlocked: Boolean,
    blockReason: CallExtras?,
    config: CidAfterCallViewConfig,
) {
    val context = spamCountTextView.context
    when {
        // This branch runs first, so with isBlocked true, blockReason TopSpammer and spamCount 5,
        // only the blocked label is shown.
        isBlocked -> {
            spamCountTextView.visibility = View.VISIBLE
            spamCountTextView.text = config.blockedContactLabel(context)
        }
        // Reasons without their own string fall back to the blocked-number text.
        blockReason != null -> {
            val textId = when (blockReason) {
                CallExtras.PrivateNumber -> R.string.cid_notification_block_private_number
                CallExtras.ForeignNumber -> R.string.cid_notification_block_foreign_number
                CallExtras.NotInAddressBook -> R.string.cid_notification_block_not_in_address_book_number
                CallExtras.TopSpammer -> R.string.cid_notification_block_top_spammer
                else -> R.string.cid_you_have_blocked_this_number
            }
            spamCountTextView.visibility = View.VISIBLE
            spamCountTextView.text = context.getString(textId)
        }
        // A count of zero or below skips this branch and hides the view.
        spamCount > 0 -> {
            spamCountTextView.visibility = View.VISIBLE
            // The count fills the string's format argument, so spamCount 3 shows that string with
            // 3 in it.
            spamCountTextView.text = context.getString(
                R.string.cid_spam_reports_count,
                spamCount
            )
        }
        else -> {
            // GONE rather than INVISIBLE, so the hidden line takes no space in the layout.
            spamCountTextView.visibility = View.GONE
        }
    }
}

/**
 * Animates the layout changes made after this call, from the state at the moment of the call.
 */
fun ConstraintLayout.beginLayoutTransition() {
    if (this is ViewGroup) {
        val transition = AutoTransition()
            .setDuration(100)
        // Passing true leaves out the view with this id and all its children, so they switch to
        // their new state with no animation. The same holds for each id below.
        transition.excludeChildren(R.id.cid_edit_card_view, true)
        transition.excludeChildren(R.id.cid_actions_panel, true)
        transition.excludeChildren(R.id.cid_save_caller_view, true)
        transition.excludeChildren(R.id.cid_tab_text, true)
        transition.excludeChildren(R.id.cid_edit_img, true)
        transition.excludeChildren(R.id.cid_contact_name_text, true)
        transition.excludeChildren(R.id.cid_message_actions_panel, true)
        transition.excludeChildren(R.id.cid_top_divider, true)
        transition.excludeChildren(R.id.cid_bottom_divider, true)
        transition.excludeChildren(R.id.cid_after_call_ads_stub, true)
        transition.excludeChildren(R.id.cid_contact_region, true)
        // beginDelayedTransition records the current layout now and animates the changes applied
        // before the next frame.
        TransitionManager.beginDelayedTransition(this, transition)
    }
}

/**
 * Clears what one caller-state emission set on the after-call view, before the next one binds:
 * the login button and its listener, and the edit-name button.
 */
internal fun resetAfterCallView(view: AfterCallView) {
    // Removing the listener keeps a click handler from the previous caller state from running
    // after the next state is bound.
    view.tvLogin.setOnClickListener(null)
    view.tvLogin.visibility = View.GONE
    view.editNameButton.visibility = View.GONE
}
