/*
 * Shows a dialog body that tells the user to find the app by name and enable permissions, with a
 * continue button exposed through ContinueButtonView. The layout is inflated in init. After that,
 * dispose() fills the button, title and description from SDK strings, and applyShadow() sets the
 * background shadow's alpha.
 */
package me.sync.callerid.calls.setup.popup.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.ContinueButtonView
import me.sync.callerid.Disposable
import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.callerid.calls.setup.dialog.view.ShadowView
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

class HowToEnablePermissionDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Disposable, ContinueButtonView {

    private val continueButtonView: TextView by unsafeLazy { findViewById<TextView>(R.id.cid_dialog_how_to_button) }
    override fun getContinueButton(): TextView = continueButtonView
    private val shadowView by unsafeLazy { findViewById<ShadowView>(R.id.cid_dialog_how_to_background) }
    private val titleView by unsafeLazy { findViewById<TextView>(R.id.cid_dialog_how_to_title) }
    private val descriptionView by unsafeLazy { findViewById<TextView>(R.id.cid_dialog_how_to_description) }

    init {
        inflate(context, R.layout.cid_view_dialog_how_to_enable_permission, this)
        // Must follow inflate, since the lazy view lookups need the inflated children to exist.
        dispose()
        applyShadow()
    }

    /**
     * Lets the host toggle the continue button through the ContinueButtonView contract without
     * touching the view directly.
     */
    override fun setContinueEnabled(enabled: Boolean) {
        continueButton.isEnabled = enabled
    }

    override fun dispose() {
        continueButton.text = CallerIdSdk.getString(R.string.cid_got_it_exclamation_mark)

        // The title string is formatted with the SDK application name read from the context.
        titleView.text = CallerIdSdk.getString(
            R.string.cid_find_app_name_and_enable_permissions,
            context.getSdkApplicationName()
        )

        descriptionView.text = CallerIdSdk.getString(R.string.cid_complete_all_steps_to_receive_your_reward)
    }

    fun applyShadow() {
        shadowView.setShadowAlpha(155)
    }

}
