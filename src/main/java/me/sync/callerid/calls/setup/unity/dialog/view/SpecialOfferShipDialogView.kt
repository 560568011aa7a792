/*
 * Builds a shorter variant of the limited-offer dialog body, with only a title, description,
 * continue button and timer text. Init inflates its own layout, fills texts through dispose and
 * sets the theme-dependent shadow. It then injects a controller bound under the "Ship" name and
 * starts the countdown with it. Injection must precede the timer start because the controller is
 * lateinit. Child views are found by id in unsafeLazy blocks after inflate.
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

class SpecialOfferShipDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Disposable, SpecialOfferView {

    private val closeButtonView: View by unsafeLazy { findViewById(R.id.cid_unity_dialog_special_offer_setup_close_button) }

    override fun getCloseButton(): View = closeButtonView
    private val continueButtonView: TextView by unsafeLazy { findViewById(R.id.cid_unity_dialog_special_offer_setup_button) }
    override fun getContinueButton(): TextView = continueButtonView
    override val timerTextView: TimerTextView by unsafeLazy { findViewById(R.id.cid_unity_dialog_special_offer_setup_timer) }
    private val shadowView: ShadowView by unsafeLazy { findViewById(R.id.cid_unity_dialog_special_offer_setup_close_shadow_background) }

    private val titleView: TextView by unsafeLazy { findViewById(R.id.cid_unity_dialog_special_offer_setup_title) }
    private val descriptionView: TextView by unsafeLazy { findViewById(R.id.cid_unity_dialog_special_offer_setup_description) }

    /**
     * Filled by SdkDefaults.defaultSdkInstance.inject in init; the "Ship" qualifier picks a
     * separate binding from the "Default" one that SpecialOfferDialogView takes.
     */
    @Inject
    @Named("Ship")
    lateinit var specialOfferController: SpecialOfferController

    init {
        inflate(
            context,
            R.layout.cid_unity_view_dialog_special_offer_ship_setup,
            this
        )

        dispose()

        updateShadowAlpha()

        SdkDefaults.defaultSdkInstance.inject(this)

        // Runs last, so the controller has already been injected.
        startSpecialOfferTimer(specialOfferController)
    }

    override fun dispose() {
        titleView.text = CallerIdSdk.getString(R.string.cid_unity_dont_miss_out)
        continueButton.text = CallerIdSdk.getString(R.string.cid_unity_take_me_there)
        descriptionView.text = CallerIdSdk.getString(R.string.cid_unity_enable_call_protection_to_win_a_unique_gift)
        timerTextView.setPrefix(CallerIdSdk.getString(R.string.cid_ends_in))
    }

    /**
     * Same choice as the offer dialog: 155 in dark mode, 195 otherwise, read again on each call.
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
