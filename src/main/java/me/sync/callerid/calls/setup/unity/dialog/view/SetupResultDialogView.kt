/*
 * Builds a dialog body that shows the result of a setup step. Init inflates the layout and fills
 * default texts through dispose. Later, setResult swaps the image, title and description, and
 * shows or hides the continue button, for success or failure. Child views are found by id inside
 * unsafeLazy blocks, after inflate has attached them. The close and continue buttons are exposed
 * through the SdkFacade getters, and adViewContainer is public for outside code.
 */
package me.sync.callerid.calls.setup.unity.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.admob.sdk.AdViewContainer
import me.sync.callerid.Disposable
import me.sync.callerid.SdkFacade
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

/**
 * The deprecation only raises warnings where the class is used; it does not change how the view
 * behaves.
 */
@Deprecated(message = "Do not use anymore")
class SetupResultDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int =  0
) : ConstraintLayout(context, attrs, defStyleAttr), Disposable, SdkFacade {

    private val closeButtonView: View by unsafeLazy { findViewById(R.id.cid_unity_dialog_setup_result_setup_close_button) }
    override fun getCloseButton(): View = closeButtonView
    private val continueButtonView: TextView by unsafeLazy { findViewById(R.id.cid_unity_dialog_setup_result_setup_button) }
    override fun getContinueButton(): TextView = continueButtonView
    private val imageView: ImageView by unsafeLazy { findViewById(R.id.cid_unity_dialog_setup_result_setup_image) }
    private val titleView: TextView by unsafeLazy { findViewById(R.id.cid_unity_dialog_setup_result_setup_title) }
    private val descriptionView: TextView by unsafeLazy { findViewById(R.id.cid_unity_dialog_setup_result_setup_description) }
    val adViewContainer: AdViewContainer by unsafeLazy { findViewById(R.id.cid_unity_dialog_setup_ad_view_container) }

    init {
        inflate(
            context,
            R.layout.cid_unity_view_setup_result,
            this
        )

        // Runs after inflate so the lookups find the views; it fills the title, description and
        // continue texts before any setResult call.
        dispose()
    }

    override fun dispose() {
        titleView.text = CallerIdSdk.getString(R.string.cid_congratulations)
        descriptionView.text = CallerIdSdk.getString(R.string.cid_get_daily_rewards_and_much_more)
        continueButton.text = CallerIdSdk.getString(R.string.cid_fix_now)
    }

    /**
     * With true, the present image and congratulations texts show and the continue button is GONE,
     * so it takes no space. With false, the locked image and missing-permissions texts show and
     * the button becomes visible, keeping the text dispose gave it.
     */
    fun setResult(success: Boolean) {
        if (success) {
            imageView.setImageResource(R.drawable.cid_ic_present_setup_result)
            titleView.text = CallerIdSdk.getString(R.string.cid_congratulations)
            descriptionView.text = CallerIdSdk.getString(R.string.cid_get_daily_rewards_and_much_more)
            continueButton.visibility = GONE
        } else {
            imageView.setImageResource(R.drawable.cid_ic_treasure_locked)
            titleView.text = CallerIdSdk.getString(R.string.cid_oops)
            descriptionView.text = CallerIdSdk.getString(R.string.cid_permissions_missing_to_unlock_reward)
            continueButton.visibility = VISIBLE
        }
    }
}
