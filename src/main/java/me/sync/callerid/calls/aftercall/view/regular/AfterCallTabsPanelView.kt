/*
 * Wraps the after-call action row: it inflates its layout and exposes the call, reminder,
 * save-contact and block tabs plus the overflow icon for other code to bind. Each view is found
 * lazily on first access, which works only after init has inflated the layout.
 */
package me.sync.callerid.calls.aftercall.view.regular

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.calls.aftercall.view.AfterCallTabView
import me.sync.sdkcallerid.R

internal class AfterCallTabsPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val callView: AfterCallTabView by lazy {
        findViewById<AfterCallTabView>(R.id.cid_ic_call_view)
    }

    val reminderView: AfterCallTabView by lazy {
        findViewById<AfterCallTabView>(R.id.cid_reminder_view)
    }

    val saveContactView: AfterCallTabView by lazy {
        findViewById<AfterCallTabView>(R.id.cid_save_caller_view)
    }

    val blockView: AfterCallTabView by lazy {
        findViewById<AfterCallTabView>(R.id.cid_block_number_view)
    }

    val moreView: ImageView by lazy {
        findViewById<ImageView>(R.id.cid_more)
    }

    /**
     * Without this inflation, every lazy lookup above would search an empty layout.
     */
    init {
        View.inflate(context, R.layout.cid_view_after_call_tabs_panel, this)
    }
}
