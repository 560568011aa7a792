/*
 * Shows a success panel for the setup flow: it inflates its own layout, fills the continue button,
 * title and description with strings fetched through CallerIdSdk, and sets the shadow's alpha.
 * Child views are found by id lazily on first use, so the inflate call in init has to run before
 * dispose and applyShadowAlpha touch them. dispose only rewrites the three texts, so it can be
 * called again to restore them.
 */
package me.sync.callerid.calls.setup.unity.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.ContinueButtonView
import me.sync.callerid.Disposable
import me.sync.callerid.calls.setup.dialog.view.ShadowView
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

class SuccessResultDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Disposable, ContinueButtonView {

    /**
     * Looked up once on first access and cached; getContinueButton returns this same view.
     */
    private val continueButtonView: TextView by unsafeLazy {
        findViewById<TextView>(R.id.cid_dialog_success_result_button)
    }
    override fun getContinueButton(): TextView = continueButtonView

    private val shadowView: ShadowView by unsafeLazy {
        findViewById<ShadowView>(R.id.cid_dialog_success_result_background)
    }

    private val titleView: TextView by unsafeLazy {
        findViewById<TextView>(R.id.cid_dialog_success_result_title)
    }

    private val descriptionView: TextView by unsafeLazy {
        findViewById<TextView>(R.id.cid_dialog_success_setup_description)
    }

    init {
        inflate(context, R.layout.cid_unity_view_success_setup_result, this)
        dispose()
        applyShadowAlpha()
    }

    override fun setContinueEnabled(enabled: Boolean) {
        continueButton.isEnabled = enabled
    }

    override fun dispose() {
        continueButton.text = CallerIdSdk.getString(R.string.cid_back_to_game)
        titleView.text = CallerIdSdk.getString(R.string.cid_congratulations)
        descriptionView.text = CallerIdSdk.getString(R.string.cid_you_ve_unlocked_a_reward)
    }

    fun applyShadowAlpha() {
        shadowView.setShadowAlpha(155)
    }
}
