/*
 * Builds the main setup dialog body. It inflates its layout into itself, fills the title and
 * description with localized SDK strings, and sets the background shadow's opacity from the
 * current theme. The close and continue buttons are public so the hosting code can attach
 * handlers.
 */
package me.sync.callerid.calls.setup.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.Disposable
import me.sync.callerid.calls.common.isDarkMode
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

class MainSetupDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Disposable {

    val closeButton: View by unsafeLazy { findViewById(R.id.cid_dialog_main_setup_close_button) }
    val continueButton: View by unsafeLazy { findViewById(R.id.cid_dialog_main_setup_button) }
    private val shadowView: ShadowView by unsafeLazy { findViewById(R.id.cid_dialog_main_setup_background) }
    private val titleView: TextView by unsafeLazy { findViewById(R.id.cid_dialog_main_setup_title) }
    private val descriptionView: TextView by unsafeLazy { findViewById(R.id.cid_dialog_main_setup_description) }

    init {
        val layout = R.layout.cid_view_dialog_main_setup
        // Inflation must come first, because every lazy view lookup searches the children added
        // here.
        inflate(context, layout, this)
        dispose()
        updateShadowAlpha()
    }

    // Applies the SDK's localized text to the title and description.
    override fun dispose() {
        titleView.text = CallerIdSdk.getString(R.string.cid_earn_big_stay_protected)
        descriptionView.text =
            CallerIdSdk.getString(R.string.cid_earn_reward_name_on_every_game_full)
    }

    fun updateShadowAlpha() {
        // The mode is read at call time, so calling this again applies the current theme.
        val isDarkMode = context.isDarkMode
        // Dark mode gets the smaller shadow alpha, 155 instead of 195.
        val alpha = if (isDarkMode) 155 else 195
        shadowView.setShadowAlpha(alpha)
    }
}
