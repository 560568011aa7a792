/*
 * The after-call screen for a missed call. The constructor inflates a fixed layout into this
 * ConstraintLayout. Each property finds one child by id the first time it is read and keeps that
 * reference for later reads. Nothing here sets text, images or click handlers. Callers fill the
 * views and wire the buttons through these properties, including the nested actions panel and the
 * actions list.
 */
package me.sync.callerid.calls.aftercall.view.missed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import me.sync.callerid.calls.view.CallStateAfterCallView
import me.sync.callerid.calls.view.CallerImageView
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

class AfterCallMissedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val contactImageView: CallerImageView by unsafeLazy { findViewById(R.id.cid_contact_image) }
    val editNameView: View by unsafeLazy { findViewById(R.id.cid_edit_card_view) }
    val contactImageProgress: ProgressBar by unsafeLazy { findViewById(R.id.cid_contact_image_progress) }
    val nameText: TextView by unsafeLazy { findViewById(R.id.cid_contact_name_text) }
    val phoneText: TextView by unsafeLazy { findViewById(R.id.cid_contact_phone_text) }
    val locationText: TextView by unsafeLazy { findViewById(R.id.cid_contact_region) }
    val spamCountText: TextView by unsafeLazy { findViewById(R.id.cid_contact_spam_count_text) }
    /**
     * The nested panel inflates its own children when it is built. Its tab and more views are
     * therefore reachable through this single reference.
     */
    val actionsPanelView: AfterCallMissedTabsPanelView by unsafeLazy { findViewById(R.id.cid_actions_panel) }
    val whatsUpButton: ImageView by unsafeLazy { findViewById(R.id.cid_after_call_whats_app_btn) }
    val telegramButton: ImageView by unsafeLazy { findViewById(R.id.cid_after_call_telegram_app_btn) }
    val callButton: ImageView by unsafeLazy { findViewById(R.id.cid_after_call_back_btn) }
    val closeButton: ImageView by unsafeLazy { findViewById(R.id.cid_after_call_close_btn) }
    val callStateView: CallStateAfterCallView by unsafeLazy { findViewById(R.id.cid_call_state_view) }
    val rvActions: RecyclerView by unsafeLazy { findViewById(R.id.rvActions) }
    val tvLogin: TextView by unsafeLazy { findViewById(R.id.tvLogin) }

    init {
        // This runs in the constructor, before any caller can read a property. Every lazy lookup
        // therefore searches an already inflated tree rather than an empty layout.
        View.inflate(context, R.layout.cid_after_call_missed_view, this)
    }
}
