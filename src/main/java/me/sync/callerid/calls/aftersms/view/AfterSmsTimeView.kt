/*
 * Shows a short, locale-formatted time next to an icon that marks a blocked or an ordinary
 * incoming sender, and can keep that display refreshed. With animate set, setTime starts a
 * repeating one-minute timer. Each emission from the timer calls setTime again with animate false,
 * so a refresh never starts a second job.
 */
package me.sync.callerid.calls.aftersms.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garranor.flowext.repeat
import com.garranor.flowext.timer
import java.text.DateFormat
import java.util.Date
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import me.sync.callerid.getAttachedScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.inMillis
import me.sync.sdkcallerid.R

@SuppressLint("ClickableViewAccessibility")
internal class AfterSmsTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val afterSmsTimeTextView: TextView by lazy { findViewById(R.id.cid_after_sms_timer_text) }
    private val afterSmsContactTypeImageView: ImageView by lazy { findViewById(R.id.cid_after_sms_state_image) }
    private var timerJob: Job? = null

    init {
        inflate(context, R.layout.cid_view_after_sms_timer, this)
    }

    fun setTime(time: Long, isUserBlocked: Boolean, animate: Boolean) {
        afterSmsContactTypeImageView.setImageResource(
            if (isUserBlocked) {
                R.drawable.cid_ic_incoming_call_blocked
            } else {
                R.drawable.cid_ic_incoming_call
            }
        )
        // inMillis converts the stored value before formatting; DateFormat.SHORT gives a short
        // time of day in the device locale.
        afterSmsTimeTextView.text = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(inMillis(time)))

        if (animate) {
            // Cancels any earlier refresh so that repeated calls leave only one running job.
            timerJob?.cancel()
            timerJob = timer(defaultValue, 1.minutes)
                .repeat()
                .doOnNext { setTime(time, isUserBlocked, false) }
                .launchIn(scope = getAttachedScope())
        }
    }

    private companion object {
        const val defaultValue = 0
    }
}
