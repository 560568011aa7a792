/*
 * Builds the after-call panel shown while caller details are locked, inflating its layout and
 * filling its texts from SDK strings. Child views are looked up lazily, so each lookup runs on
 * first access, after the init block has inflated the layout. dispose() sets the initial texts and
 * can also restore them later, so callers that change the button or labels can reset the panel
 * through the Disposable contract.
 */
package me.sync.callerid.calls.aftercall.view.regular

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.Disposable
import me.sync.callerid.calls.view.CallStateAfterCallView
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.sdkcallerid.R

internal class AfterCallEnablePermissionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Disposable {

    private val contactNameText: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_contact_name_text)
    }

    private val contactDescriptionText: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_contact_description)
    }

    val enablePermissionButton: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_enable_permission_button)
    }

    val closeButton: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_after_call_close_btn)
    }

    val moreView: ImageView by lazy {
        findViewById<ImageView>(R.id.cid_more)
    }

   val callStateView: CallStateAfterCallView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.cid_call_state_view)
    }

    /**
     * Inflation must come before dispose(), because dispose() reads the lazy views, and a lookup
     * before inflation would find no children.
     */
    init {
        View.inflate(context, R.layout.cid_view_after_call_enable_permissions, this)
        dispose()
    }

    override fun dispose() {
        contactNameText.text = CallerIdSdk.getString(R.string.cid_locked_name)
        enablePermissionButton.text = CallerIdSdk.getString(R.string.cid_reveal_caller_name)
        contactDescriptionText.text = CallerIdSdk.getString(R.string.cid_tap_below)
    }
}
