/*
 * Shows the direction of a call: setCallType picks a background, an icon and a label for Incoming
 * or Outgoing and applies all three to one TextView.
 */
package me.sync.callerid.calls.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import me.sync.callerid.CallDirection
import me.sync.callerid.calls.common.getColorCompat
import me.sync.callerid.calls.common.isDarkMode
import me.sync.callerid.calls.common.isRtl
import me.sync.sdkcallerid.R

class CallStateView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttrs) {

    /**
     * Lazy so findViewById runs only after init has inflated the layout.
     */
    private val callStateTvLazy = lazy { findViewById<TextView>(R.id.cid_call_state_text) }

    init {
        inflate(context, R.layout.cid_view_call_state, this)
    }

    private fun getCallStateTv() = callStateTvLazy.value

    fun setCallType(type: CallDirection) {
        @DrawableRes
        val icCallBackground: Int
        @DrawableRes
        val icCallState: Int
        @StringRes
        val callState: Int
        // The when covers every direction, which lets the three vals be assigned exactly once
        // before use.
        when (type) {
            CallDirection.Incoming -> {
                icCallBackground = R.drawable.cid_bg_ic_incoming_call
                icCallState = R.drawable.cid_ic_incoming_call
                callState = R.string.cid_incoming_call
            }

            CallDirection.Outgoing -> {
                icCallBackground = R.drawable.cid_bg_ic_outgoing_call
                icCallState = R.drawable.cid_ic_outgoing_call
                callState = R.string.cid_outgoing_call
            }
        }

        // Only incoming calls in dark mode get cid_theme_main as text colour; in every other case
        // the colour is not touched here.
        if (context.isDarkMode && type == CallDirection.Incoming) {
            getCallStateTv().setTextColor(context.getColorCompat(R.color.cid_theme_main))
        }

        getCallStateTv().setText(callState)
        getCallStateTv().setBackgroundResource(icCallBackground)

        val icCallStateDrawable = ContextCompat.getDrawable(context, icCallState)
        // Relative slots are mirrored under RTL layout, so using the end slot there keeps the icon
        // on the same physical edge as the start slot does in LTR, provided the view's layout
        // direction matches context.isRtl.
        if (!context.isRtl) {
            getCallStateTv().setCompoundDrawablesRelativeWithIntrinsicBounds(icCallStateDrawable, null, null, null)
        } else {
            getCallStateTv().setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icCallStateDrawable, null)
        }
    }
}
