/*
 * Builds a time-limited offer dialog body. Init inflates the layout, writes the fixed texts
 * through dispose, sets the shadow strength for the current theme, injects the controller, and
 * then starts the countdown with it. The last two steps must stay in that order:
 * specialOfferController is lateinit, only the inject call fills it, and startSpecialOfferTimer is
 * handed it. Views are found by id in unsafeLazy blocks after inflate. The timer view and the
 * close and continue buttons are exposed through SpecialOfferView.
 */
package me.sync.callerid.calls.setup.unity.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.Disposable
import me.sync.callerid.SdkDefaults
import me.sync.callerid.SpecialOfferController
import me.sync.callerid.SpecialOfferView
import me.sync.callerid.calls.common.isDarkMode
import me.sync.callerid.calls.setup.dialog.view.ShadowView
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.startSpecialOfferTimer
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R
import javax.inject.Inject
import javax.inject.Named

class SpecialOfferDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Disposable, SpecialOfferView {

    private val closeButtonView: View by unsafeLazy { findViewById(R.id.cid_unity_dialog_special_offer_setup_close_button) }
    override fun getCloseButton(): View = closeButtonView
    private val continueButtonView: TextView by unsafeLazy { findViewById(R.id.cid_unity_dialog_special_offer_setup_button) }
    override fun getContinueButton(): TextView = continueButtonView
    /**
     * Exposed through SpecialOfferView; dispose gives it the ends-in prefix before the timer is
     * started.
     */
    override val timerTextView: TimerTextView by unsafeLazy { findViewById(R.id.cid_unity_dialog_special_offer_setup_timer) }
    private val shadowView: ShadowView by unsafeLazy { findViewById(R.id.cid_unity_dialog_special_offer_setup_close_shadow_background) }

    private val titleView: TextView by unsafeLazy { findViewById(R.id.cid_unity_dialog_special_offer_setup_title) }
    private val descriptionView: TextView by unsafeLazy { findViewById(R.id.cid_unity_dialog_special_offer_setup_description) }
    private val subtitleView: TextView by unsafeLazy { findViewById(R.id.cid_unity_dialog_special_permission_setup_subtitle) }
    private val leftImageText: TextView by unsafeLazy { findViewById(R.id.cid_unity_dialog_special_permission_setup_coin_image_description) }
    private val rightImageText: TextView by unsafeLazy { findViewById(R.id.cid_unity_dialog_special_permission_setup_protect_image_description) }


    /**
     * Set by SdkDefaults.defaultSdkInstance.inject in init. The "Default" name selects a different binding from the
     * "Ship" one used by SpecialOfferShipDialogView.
     */
    @Inject
    @Named("Default")
    lateinit var specialOfferController: SpecialOfferController

    init {
        inflate(
            context,
            R.layout.cid_unity_view_dialog_special_offer_setup,
            this
        )

        dispose()

        updateShadowAlpha()

        // Must come before startSpecialOfferTimer, since reading the lateinit controller before it
        // is set throws UninitializedPropertyAccessException.
        SdkDefaults.defaultSdkInstance.inject(this)

        startSpecialOfferTimer(specialOfferController)
    }

    /**
     * Writes resource strings into the title, description, subtitle, both image captions and the
     * continue button, and sets the timer prefix; init relies on it for the first fill.
     */
    override fun dispose() {
        titleView.text = CallerIdSdk.getString(R.string.cid_unity_for_a_limited_time)
        continueButton.text = CallerIdSdk.getString(R.string.cid_get)
        descriptionView.text = CallerIdSdk.getString(R.string.cid_unity_keep_away_from_spam_calls_for_free)
        subtitleView.text = CallerIdSdk.getString(R.string.cid_unity_enable_spam_blocking_permissions_in_the_next_screen_and_get)
        leftImageText.text = CallerIdSdk.getString(R.string.cid_unity_500_coins)
        rightImageText.text = CallerIdSdk.getString(R.string.cid_unity_spam_call_blocking_for_0_00)
        timerTextView.setPrefix(CallerIdSdk.getString(R.string.cid_ends_in))
    }

    /**
     * Passes 155 to ShadowView.setShadowAlpha in dark mode and 195 otherwise. Because isDarkMode
     * is read on each call, calling it again applies the value for the current mode.
     */
    fun updateShadowAlpha() {
        val alpha = if (context.isDarkMode) {
            155
        } else {
            195
        }
        shadowView.setShadowAlpha(alpha)
    }
}
