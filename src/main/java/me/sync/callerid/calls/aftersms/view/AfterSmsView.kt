/*
 * Holds the after-SMS card layout and exposes its child views, including the time and text views,
 * as public properties so other code can fill them in and attach listeners. It adds no behaviour
 * of its own. It inflates cid_view_after_sms into itself in init, and each property looks up its
 * child by id on first access, which works only after that inflation.
 */
package me.sync.callerid.calls.aftersms.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.calls.aftersms.view.tab.AfterSmsTabsPanelView
import me.sync.callerid.calls.view.CallerImageView
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

@SuppressLint("ClickableViewAccessibility")
internal class AfterSmsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val contactImage: CallerImageView by unsafeLazy { findViewById(R.id.cid_contact_image) }
    val progressView: ProgressBar by unsafeLazy { findViewById(R.id.cid_contact_image_progress) }
    val contactNameText: TextView by unsafeLazy { findViewById(R.id.cid_contact_name_text) }
    val contactPhoneText: TextView by unsafeLazy { findViewById(R.id.cid_contact_phone_text) }
    val contactSpamCountText: TextView by unsafeLazy { findViewById(R.id.cid_contact_spam_count_text) }
    val contactRegion: TextView by unsafeLazy {findViewById(R.id.cid_contact_region)}
    val actionsPanel: AfterSmsTabsPanelView by unsafeLazy { findViewById(R.id.cid_actions_panel) }
    val closeButton: ImageView by unsafeLazy { findViewById(R.id.cid_after_call_close_btn) }
    val editNameButton: View by unsafeLazy { findViewById(R.id.cid_edit_card_view) }
    /**
     * Typed as the custom views so that callers reach setTime and setSmsText directly.
     */
    val smsTimeView: AfterSmsTimeView by unsafeLazy { findViewById(R.id.cid_after_sms_time) }
    val smsTextView: AfterSmsTextView by unsafeLazy { findViewById(R.id.cid_after_sms_text_view) }

    init {
        inflate(context, R.layout.cid_view_after_sms, this)
    }
}
