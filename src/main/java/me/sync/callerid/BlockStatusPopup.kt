/*
 * Shows a short-lived bar with an undo button at the bottom of an anchor view. show builds a fresh
 * PopupWindow around the one inflated blockStatusView, places it, fades the content in and posts a
 * delayed fade-out on the main looper. When the delay ends, fadeOutAndDismiss fades the content
 * out, and its end callback calls dismiss. dismiss clears any running animation, dismisses a
 * window that is still showing and drops the reference. popupHolder only points back at this
 * instance, so popupHolder.popup.popupWindow is always the current window or null. Each show sets
 * the undo click listener on the shared view again.
 */
package me.sync.callerid

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import me.sync.callerid.calls.common.getInflater
import me.sync.sdkcallerid.R

/**
 * Popup with an undo button that fades in at the bottom of an anchor view and fades out after
 * timeoutMillis.
 */
class BlockStatusPopup(
    context: Context,
    private val timeoutMillis: Long
) {

    private var popupWindow: PopupWindow? = null

    private val popupHolder = PopupHolder(this)

    private val handler = Handler(Looper.getMainLooper())

    val blockStatusView: View =
        context.getInflater().inflate(R.layout.cid_view_popup_block_status, null)

    /**
     * False before show and after dismiss, because popupWindow is null then.
     */
    val isShowing: Boolean get() = popupWindow?.isShowing ?: false

    fun show(customView: View, yOffset: Int, onUndo: ()-> Unit): BlockStatusPopup {

        popupWindow = PopupWindow(
            blockStatusView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Not focusable, so the window behind keeps key input while the popup is up.
            isFocusable = false
            isOutsideTouchable = true
            animationStyle = R.style.CidBlockStatusTextAnimation
        }

        val undoButton = blockStatusView.findViewById<TextView>(R.id.cid_undo_button)
        undoButton.setDebounceClickListener {
            onUndo()
        }

        // With Gravity.BOTTOM the y offset is measured up from the bottom of the anchor's window;
        // x stays 0 because the width already fills it.
        popupWindow?.showAtLocation(
            customView,
            Gravity.BOTTOM,
            0,
            yOffset
        )
        popupHolder.popup.popupWindow?.contentView?.fadeInView()
        // Runs on the main looper; the fade-out callback then calls dismiss.
        handler.postDelayed({ fadeOutAndDismiss(popupHolder.popup) }, timeoutMillis)

        return this
    }

    /**
     * Can run more than once: a popup that is not showing is not dismissed again, and the
     * reference is always cleared.
     */
    fun dismiss() {
        popupHolder.popup.popupWindow?.contentView?.clearAnim()
        popupWindow?.run {
            if(isShowing) dismiss()
        }
        popupWindow = null
    }

    private class PopupHolder(val popup: BlockStatusPopup)

    object Factory2 {
        /**
         * The popup stays up 4000 ms before fading out.
         */
        fun create(context: Context): BlockStatusPopup = BlockStatusPopup(context, 4000)
    }

    private companion object {

        /**
         * Kept in the companion so the posted lambda holds only its owner, and dismiss runs when
         * the fade-out ends rather than at the timeout itself.
         */
        fun fadeOutAndDismiss(owner: BlockStatusPopup) {
            owner.popupHolder.popup.popupWindow?.contentView?.fadeOutView {
                owner.dismiss()
            }
        }
    }
}
