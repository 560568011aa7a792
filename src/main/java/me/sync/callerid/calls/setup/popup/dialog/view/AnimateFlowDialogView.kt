/*
 * Builds the animated-flow card of the setup dialog. The constructor inflates the layout named by
 * layoutId into the view itself, then setupViews fills the title, description and button text from
 * CallerIdSdk strings and sets the background shadow alpha. The child views are found lazily, so
 * they are only valid after inflation. Subclasses can change only layoutId, because dispose and
 * setContinueEnabled are final.
 */
package me.sync.callerid.calls.setup.popup.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import me.sync.callerid.ContinueButtonView
import me.sync.callerid.Disposable
import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.callerid.calls.setup.dialog.view.ShadowView
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

open class AnimateFlowDialogView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Disposable, ContinueButtonView {

    private val descriptionView by unsafeLazy { findViewById<TextView>(R.id.cid_dialog_how_to_description) }
    private val shadowView by unsafeLazy { findViewById<ShadowView>(R.id.cid_dialog_how_to_background) }
    private val continueButtonView: TextView by unsafeLazy { findViewById<TextView>(R.id.cid_dialog_how_to_button) }
    override fun getContinueButton(): TextView = continueButtonView
    private val titleView by unsafeLazy { findViewById<TextView>(R.id.cid_dialog_how_to_title) }

    open val layoutId: Int
        get() = R.layout.cid_view_dialog_animated_flow


    // layoutId is read during construction, before any subclass fields are initialised, so an
    // override must return a constant rather than a field value.
    init {
        View.inflate(context, layoutId, this)
        setupViews()
    }

    fun setupViews() {
        // dispose does the text setup here, so calling it later just writes the same strings
        // again.
        dispose()
        shadowView.setShadowAlpha(155)
    }

    final override fun dispose() {
        // continueButton is the Kotlin property form of getContinueButton, so it resolves to the
        // button that is looked up lazily.
        continueButton.text = CallerIdSdk.getString(R.string.cid_got_it_exclamation_mark)
        titleView.text = CallerIdSdk.getString(R.string.cid_find_app_name_and_enable_permissions, context.getSdkApplicationName())
        descriptionView.text = CallerIdSdk.getString(R.string.cid_complete_all_steps_to_receive_your_reward)
    }

    final override fun setContinueEnabled(enabled: Boolean) {
        continueButton.isEnabled = enabled
    }
}
