/*
 * Holds a row of three message buttons and caps each button's width so the visible ones share the
 * screen width. The init block inflates the layout and sizes the buttons as if all three were
 * shown. setWhatsAppUpVisible toggles the middle button and resizes only when its visibility
 * actually changes.
 */
package me.sync.callerid.calls.aftercall.view.regular

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import me.sync.callerid.calls.common.usableScreenSize
import me.sync.callerid.calls.common.toPx
import me.sync.sdkcallerid.R

internal class AfterCallMessagePanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val messageView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_text_message_view)
    }

    val whatsupView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_whatsup_message_view)
    }

    val quickRepliesView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_quick_replies_view)
    }

    private val buttons: List<TextView> by lazy(LazyThreadSafetyMode.NONE) {
        listOf(messageView, whatsupView, quickRepliesView)
    }

    init {
        View.inflate(context, R.layout.cid_view_after_call_message_panel, this)
        applyMaxWidth(this)
    }

    companion object {
        fun applyMaxWidth(view: AfterCallMessagePanelView) {
            view.setMaxWidth(true)
        }
    }

    // Splits the usable screen width evenly among the visible buttons
    private fun setMaxWidth(isWhatsUpVisible: Boolean) {
        // The WhatsApp button is the only optional one, so hiding it leaves two and the count is
        // never zero. For example, a width of 1080 with toPx(32) returning 96 gives 984 / 3 = 328
        // per button, or 984 / 2 = 492 with WhatsApp hidden.
        val visibleButtons = if (isWhatsUpVisible) {
            buttons.size
        } else {
            buttons.size - 1
        }

        val screenWidth = context.usableScreenSize.x

        val maxWidth = (screenWidth - context.toPx(32)) / visibleButtons

        // A screen narrower than the margin gives zero or less, and in that case any earlier caps
        // stay as they were.
        if (maxWidth > 0) {
            buttons.forEach { button ->
                button.maxWidth = maxWidth
            }
        }
    }

    fun setWhatsAppUpVisible(isVisible: Boolean) {
        // This is read before the assignment below so that it compares against the old visibility.
        val needRecalculateSizesView = (whatsupView.isVisible != isVisible)

        whatsupView.isVisible = isVisible

        if (needRecalculateSizesView) {
            setMaxWidth(isVisible)
        }
    }
}
