/*
 * Shows a time value as HH:MM:SS, optionally after a prefix, and carries that value across view
 * state saves. timeMillis, running and prefix are written into SavedState on save and read back on
 * restore. A restored running timer is handed to TimerTextCountdown, which receives this view and
 * the remaining milliseconds, while a stopped one is only redrawn.
 */
package me.sync.callerid.calls.setup.unity.dialog.view

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import me.sync.callerid.TimerTextCountdown

class TimerTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    @JvmField internal var timeMillis = 0L
    @JvmField internal var running = false
    internal var prefix: String? = null

    init {
        text = "00:00:00"
    }

    /**
     * Splits timeMillis into parts: 3723500 ms gives 3723 s, hence 1 h, 2 min and 3 s, shown as
     * "01:02:03"; hours are not wrapped, so 100 h shows as "100:00:00".
     */
    fun updateDisplay() {
        val totalSeconds = timeMillis / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        val basePrefix = prefix
        // Null and empty prefixes are treated alike, so no leading space appears without a prefix.
        text = if (basePrefix.isNullOrEmpty()) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%s %02d:%02d:%02d", basePrefix, hours, minutes, seconds)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            timeMillis = state.timeMillis
            running = state.running
            prefix = state.prefix
            // Resume the countdown if it was running when the state was saved
            if (running) {
                this.timeMillis = timeMillis
                this.running = true
                TimerTextCountdown(
                    this,
                    this.timeMillis,
                ).start()
            } else {
                // A stopped timer only redraws the restored time; nothing counts down.
                updateDisplay()
            }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        // A null prefix is saved as empty, which updateDisplay renders the same way as null.
        return SavedState(superState, timeMillis, running, prefix.orEmpty())
    }

    fun setPrefix(prefix: String?) {
        this.prefix = prefix
    }

    class SavedState : View.BaseSavedState {
        val timeMillis: Long
        val running: Boolean
        val prefix: String

        /**
         * Fields must be read in the order writeToParcel writes them: long, int flag, then string.
         */
        constructor(parcel: Parcel) : super(parcel) {
            timeMillis = parcel.readLong()
            running = parcel.readInt() == 1
            prefix = parcel.readString().orEmpty()
        }

        constructor(
            superState: Parcelable?,
            timeMillis: Long,
            running: Boolean,
            prefix: String
        ) : super(superState) {
            this.timeMillis = timeMillis
            this.running = running
            this.prefix = prefix
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeLong(timeMillis)
            out.writeInt(if (running) 1 else 0)
            out.writeString(prefix)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
