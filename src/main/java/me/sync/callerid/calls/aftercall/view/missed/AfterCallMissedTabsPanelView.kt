/*
 * A compound panel that inflates its own child layout into itself when it is built. It exposes
 * three tab views and one image view from that layout as lazily resolved properties, so callers
 * can fill them and attach listeners.
 */
package me.sync.callerid.calls.aftercall.view.missed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.calls.aftercall.view.AfterCallTabView
import me.sync.sdkcallerid.R

class AfterCallMissedTabsPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val reminderView: AfterCallTabView by lazy { findViewById(R.id.cid_reminder_view) }

    val saveContactView: AfterCallTabView by lazy {
        findViewById(R.id.cid_save_caller_view)
    }

    val blockView: AfterCallTabView by lazy {
        findViewById(R.id.cid_block_number_view)
    }

    val moreView: ImageView by lazy { findViewById(R.id.cid_more) }

    init {
        // The panel itself is the inflation root, so the inflated children attach directly under
        // it. The lazy lookups above find them there on first read.
        View.inflate(context, R.layout.cid_view_after_call_missed_tabs_panel, this)
    }
}
