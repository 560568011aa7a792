/*
 * Hosts a panel of four AfterSmsTabView actions and a separate more icon, all inflated from one
 * layout in the constructor and exposed as lazily resolved properties.
 */
package me.sync.callerid.calls.aftersms.view.tab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.sdkcallerid.R

class AfterSmsTabsPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each lookup runs once, on first access after init has inflated the layout, and the found
     * view is cached from then on.
     */
    val replyView: AfterSmsTabView by lazy { findViewById<AfterSmsTabView>(R.id.cid_ic_reply_view) }
    val readView: AfterSmsTabView by lazy { findViewById<AfterSmsTabView>(R.id.cid_ic_read_view) }
    val saveOrDetailsView: AfterSmsTabView by lazy { findViewById<AfterSmsTabView>(R.id.cid_save_or_details_view) }
    val copyView: AfterSmsTabView by lazy { findViewById<AfterSmsTabView>(R.id.cid_copy_view) }
    val moreView: ImageView by lazy { findViewById<ImageView>(R.id.cid_more) }

    init {
        View.inflate(context, R.layout.cid_view_after_sms_tabs_panel, this)
    }
}
