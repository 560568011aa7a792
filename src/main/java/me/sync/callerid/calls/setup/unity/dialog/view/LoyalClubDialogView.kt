/*
 * Inflates the loyalty-club dialog layout and fills it with strings from CallerIdSdk.getString.
 * These cover a title drawn with a vertical two-color gradient, a description, the continue button
 * label, four feature captions and a joined-count line. The close and continue buttons are exposed
 * through overridden getters so other code can wire them up. Every child view is found lazily on
 * first access. dispose, run from init after inflation, does all the text setup rather than any
 * teardown, and calling it again reapplies the same texts and a new shader.
 */
package me.sync.callerid.calls.setup.unity.dialog.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import me.sync.callerid.Disposable
import me.sync.callerid.SdkFacade
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

class LoyalClubDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), Disposable, SdkFacade {

    /**
     * Resolved on first access, which must come after the inflate in init, or findViewById returns
     * null.
     */
    private val closeButtonLazy = unsafeLazy {
        findViewById<View>(R.id.cid_unity_dialog_loyal_club_setup_close_button)
    }

    /**
     * Returns the cached lookup, so repeated calls reach the same view instance.
     */
    override fun getCloseButton(): View = closeButtonLazy.value

    private val continueButtonLazy = unsafeLazy {
        findViewById<TextView>(R.id.cid_unity_dialog_loyal_club_setup_button)
    }

    override fun getContinueButton(): TextView = continueButtonLazy.value

    private val titleViewLazy = unsafeLazy {
        findViewById<TextView>(R.id.cid_unity_dialog_loyal_club_setup_title)
    }

    private val descriptionViewLazy = unsafeLazy {
        findViewById<TextView>(R.id.cid_unity_dialog_loyal_club_setup_description)
    }

    private val text1Lazy = unsafeLazy {
        findViewById<TextView>(R.id.cid_unity_dialog_loyal_club_setup_coin_image_1_descr)
    }

    private val text2Lazy = unsafeLazy {
        findViewById<TextView>(R.id.cid_unity_dialog_loyal_club_setup_coin_image_2_descr)
    }

    private val text3Lazy = unsafeLazy {
        findViewById<TextView>(R.id.cid_unity_dialog_loyal_club_setup_coin_image_3_descr)
    }

    private val text4Lazy = unsafeLazy {
        findViewById<TextView>(R.id.cid_unity_dialog_loyal_club_setup_coin_image_4_descr)
    }

    private val textJoinedLazy = unsafeLazy {
        findViewById<TextView>(R.id.cid_unity_dialog_loyal_club_joined)
    }

    private val titleView: TextView get() = titleViewLazy.value
    private val descriptionView: TextView get() = descriptionViewLazy.value
    private val text1: TextView get() = text1Lazy.value
    private val text2: TextView get() = text2Lazy.value
    private val text3: TextView get() = text3Lazy.value
    private val text4: TextView get() = text4Lazy.value
    private val textJoined: TextView get() = textJoinedLazy.value

    init {
        inflate(context, R.layout.cid_unity_view_dialog_loyal_club, this)
        // The text setup depends on the inflate just above; moving this call before it would leave
        // the lazy lookups without views.
        dispose()
    }

    override fun dispose() {
        titleView.apply {
            text = CallerIdSdk.getString(R.string.cid_unity_join_our_loyalty_club)
            // The gradient runs vertically from y 0 to y textSize with the first color at the top.
            // CLAMP holds the second color past the end, so with a textSize of 48 px, any glyph
            // pixels below y 48 get the second color.
            val textShader: Shader = LinearGradient(
                0f, 0f, 0f, textSize,
                intArrayOf(Color.parseColor("#fcf5a1"), Color.parseColor("#ffca08")),
                null, Shader.TileMode.CLAMP
            )
            // A shader on the TextView's paint draws the glyphs with the gradient instead of the
            // text color. The gradient height is fixed by the textSize in effect when dispose
            // runs.
            paint.shader = textShader
        }
        descriptionView.apply {
            text = CallerIdSdk.getString(R.string.cid_get_daily_rewards_and_much_more)
        }
        continueButton.apply {
            text = CallerIdSdk.getString(R.string.cid_unity_enable_to_join_loyal_club)
        }
        text1.apply {
            text = CallerIdSdk.getString(R.string.cid_unity_best_offers)
        }
        text2.apply {
            text = CallerIdSdk.getString(R.string.cid_unity_faster_access_to_game_updates)
        }
        text3.apply {
            text = CallerIdSdk.getString(R.string.cid_unity_spam_call_blocking_for_free)
        }
        text4.apply {
            text = CallerIdSdk.getString(R.string.cid_unity_loyalty_rewards_every_month)
        }
        textJoined.apply {
            text = CallerIdSdk.getString(R.string.cid_unity_10_000_already_joined)
        }
    }
}
