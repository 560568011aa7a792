/*
 * Shows the interstitial-ad loading dialog body. It inflates its own layout into itself, starts at
 * zero percent and shows a localized loading label. Callers push percentages through setProgress,
 * which updates both the circular bar and the numeric text.
 */
package me.sync.callerid.calls.setup.adsprogress

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.Disposable
import me.sync.callerid.ProgressView
import me.sync.callerid.calls.setup.adsprogress.view.CircularProgressBar
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

class SetupAdsProgressDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), ProgressView, Disposable {

    val progress: View by unsafeLazy { findViewById(R.id.cid_view_progress_view) }
    private val loadingTextView: TextView by unsafeLazy { findViewById(R.id.cid_view_progress_loading) }
    private val progressValueTextView: TextView by unsafeLazy { findViewById(R.id.cid_view_progress_value) }

    init {
        inflate(
            context,
            R.layout.cid_dialog_view_progress_interstitial_ad_percentage,
            this
        )
        // Both calls run after inflate, because the lazy view lookups only find children once the
        // layout is attached.
        setProgress(0)
        dispose()
    }

    // Applies the SDK's localized text to the loading label.
    override fun dispose() {
        loadingTextView.text = CallerIdSdk.getString(R.string.cid_loading)
    }

    override fun setProgress(percentage: Int) {
        // Out-of-range values are ignored, so a call with 150 leaves the previous bar and text
        // showing.
        if (percentage !in 0..100) return
        (progress as? CircularProgressBar)?.progress = percentage.toFloat()
        progressValueTextView.text = "$percentage%"
    }
}
