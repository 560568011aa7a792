/*
 * Inflates the main after-call card and exposes its children so other code can fill in caller
 * details and wire up actions. No data is bound here. Every child is resolved lazily with
 * LazyThreadSafetyMode.NONE, which does no locking, so the first read should come from the thread
 * that owns the view. The first read caches the result, so a child replaced later in the layout is
 * not seen.
 */
package me.sync.callerid.calls.aftercall.view.regular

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
import me.sync.sdkcallerid.R

internal class AfterCallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val contactImage: CallerImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_contact_image)
    }

    val progressView: ProgressBar by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_contact_image_progress)
    }

    val contactNameText: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_contact_name_text)
    }

    val contactPhoneText: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_contact_phone_text)
    }

    val contactSpamCountText: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_contact_spam_count_text)
    }

    val contactRegion: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_contact_region)
    }

    /**
     * This is a nested panel from the same package, so its tab views come from the layout that
     * panel inflates itself.
     */
    val actionsPanel: AfterCallTabsPanelView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_actions_panel)
    }

    val closeButton: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_after_call_close_btn)
    }

    val editNameButton: View by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_edit_card_view)
    }

    val callStateView: CallStateAfterCallView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_call_state_view)
    }

    val rvActions: RecyclerView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.rvActions)
    }

    val tvLogin: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.tvLogin)
    }

    /**
     * This runs after the property initializers, but the lazy delegates defer each lookup until
     * first access, so they see the inflated children.
     */
    init {
        View.inflate(context, R.layout.cid_view_after_call, this)
    }
}
