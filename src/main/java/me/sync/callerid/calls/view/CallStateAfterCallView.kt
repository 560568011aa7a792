/*
 * Shows an icon and a how-long-ago text for a past call and keeps the text current. setCallState
 * chooses both from the call type, treating a blocked number as BLOCKED. It then launches a
 * once-a-minute flow, in the scope from getAttachedScope, that calls setCallState again with
 * initialTimerStart false, so each refresh redraws without starting another timer. callJob holds
 * the single running refresh and is cancelled before a new one starts.
 */
package me.sync.callerid.calls.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.garranor.flowext.repeat
import com.garranor.flowext.timer
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlin.time.Duration.Companion.minutes
import me.sync.callerid.CallLogType
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.getAttachedScope
import me.sync.callerid.getNowUnixLong
import me.sync.callerid.getQuantityStringZero
import me.sync.callerid.inSeconds
import me.sync.sdkcallerid.R

class CallStateAfterCallView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttrs) {

    /**
     * Lazy so the lookups happen after init has inflated the layout; property initialisers run
     * before the init block, when these children do not yet exist.
     */
    private val callStateTextLazy = lazy { findViewById<TextView>(R.id.cid_call_state_text) }
    private val callStateImageLazy = lazy { findViewById<ImageView>(R.id.cid_call_state_image) }

    private var callJob: Job? = null

    companion object {
        const val defaultValue = 0
    }

    init {
        inflate(context, R.layout.cid_view_call_state_after_call, this)
    }

    private fun getCallStateImageView() = callStateImageLazy.value
    private fun getCallStateTextView() = callStateTextLazy.value

    fun setCallState(
        type: CallLogType,
        timestamp: Long,
        isBlockedNumber: Boolean,
        initialTimerStart: Boolean = true
    ) {
        // elapsed seconds since the call, in whole minutes
        val minutesAgo = (getNowUnixLong() - inSeconds(timestamp)) / 60

        @DrawableRes
        var callStateImage: Int? = null

        // A blocked number overrides the logged type, and this replaced type is what the timer
        // passes back, so refreshes stay BLOCKED.
        val type = if (isBlockedNumber) CallLogType.BLOCKED else type
        when (type) {
            CallLogType.INCOMING -> {
                callStateImage = R.drawable.cid_ic_incoming_call
            }

            CallLogType.OUTGOING -> {
                callStateImage = R.drawable.cid_ic_outgoing_call
            }

            CallLogType.MISSED -> {
                callStateImage = R.drawable.cid_ic_outgoing_call
            }

            CallLogType.REJECTED -> {
                callStateImage = R.drawable.cid_ic_incoming_call
            }

            CallLogType.BLOCKED -> {
                callStateImage = R.drawable.cid_ic_incoming_call_blocked
            }

            else -> {
            }
        }

        // The resource id is kept in the view's tag so the drawable is reloaded only when the icon
        // changes, which matters because the timer reruns this every minute. Types outside the
        // when keep whatever icon was already shown.
        getCallStateImageView().let {
            if (callStateImage != null && it.tag != callStateImage) {
                it.tag = callStateImage
                it.setImageResource(callStateImage)
            }
        }

        var callState: String? = null
        // Division truncates, so a call 119 seconds ago counts as 1 minute and one 59 seconds ago
        // as 0. The count serves as both plural quantity and format argument, and the
        // under-a-minute string is handed over alongside it.
        val minutesAgoNormalized = minutesAgo.toInt()
        val res = getCallStateTextView().context.resources
        // REJECTED and BLOCKED reuse the incoming texts; any other type leaves the current text in
        // place.
        when (type) {
            CallLogType.INCOMING -> {
                callState = getQuantityStringZero(
                    res,
                    R.plurals.cid_incoming_call_plural,
                    R.string.cid_incoming_call_less_than_a_minute_message,
                    minutesAgoNormalized,
                    minutesAgoNormalized
                )
            }

            CallLogType.MISSED -> {
                callState = getQuantityStringZero(
                    res,
                    R.plurals.cid_missed_call_plural,
                    R.string.cid_missed_call_less_than_a_minute_message,
                    minutesAgoNormalized,
                    minutesAgoNormalized
                )
            }

            CallLogType.OUTGOING -> {
                callState = getQuantityStringZero(
                    res,
                    R.plurals.cid_outgoing_call_plural,
                    R.string.cid_outgoing_call_less_than_a_minute_message,
                    minutesAgoNormalized,
                    minutesAgoNormalized
                )
            }

            CallLogType.REJECTED -> {
                callState = getQuantityStringZero(
                    res,
                    R.plurals.cid_incoming_call_plural,
                    R.string.cid_incoming_call_less_than_a_minute_message,
                    minutesAgoNormalized,
                    minutesAgoNormalized
                )
            }

            CallLogType.BLOCKED -> {
                callState = getQuantityStringZero(
                    res,
                    R.plurals.cid_incoming_call_plural,
                    R.string.cid_incoming_call_less_than_a_minute_message,
                    minutesAgoNormalized,
                    minutesAgoNormalized
                )
            }

            else -> {
            }
        }
        callState?.let { getCallStateTextView().text = it }

        // Only calls with initialTimerStart true replace callJob. The flow's callbacks pass false,
        // so refreshes never launch a nested timer. A fresh outside call cancels the old refresh
        // before starting its own.
        if (initialTimerStart) {
            callJob?.cancel()
            callJob = timer(0, 1.minutes)
                .repeat()
                .doOnNext { setCallState(type, timestamp, isBlockedNumber, false) }
                .launchIn(getAttachedScope())
        }
    }
}
