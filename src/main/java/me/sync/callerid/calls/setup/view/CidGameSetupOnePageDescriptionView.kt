/*
 * Builds the single-page variant of the game setup description, whose title and subtitle invite
 * the user to earn a reward. init inflates the layout and then calls dispose to fill the texts
 * from CallerIdSdk strings. Title, logo and description are found lazily and cached, while the
 * privacy policy view comes from findPrivacyPolicyView and may be null.
 */
package me.sync.callerid.calls.setup.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.GameSetupDescriptionView
import me.sync.callerid.findPrivacyPolicyView
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

class CidGameSetupOnePageDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), GameSetupDescriptionView {

    private val titleTextViewLazy: TextView by unsafeLazy {
        findViewById<TextView>(R.id.cid_game_setup_enable_caller_title)
    }

    override fun getTitleTextView(): TextView = titleTextViewLazy

    private val logoImageViewLazy: ImageView by unsafeLazy {
        findViewById<ImageView>(R.id.cid_ic_game_setup_enable_caller_id_logo)
    }

    override fun getLogoImageView(): ImageView = logoImageViewLazy

    private val descriptionTextViewLazy: TextView by unsafeLazy {
        findViewById<TextView>(R.id.cid_game_setup_enable_caller_description)
    }

    override fun getDescriptionTextView(): TextView = descriptionTextViewLazy

    /**
     * Not cached: every call runs findPrivacyPolicyView again, including the one in dispose.
     */
    override fun getPrivacyPolicyTextView(): TextView? = findPrivacyPolicyView()

    init {
        inflate(context, R.layout.cid_view_game_one_page_setup_description, this)
        dispose()
    }

    override fun dispose() {
        titleTextView.text = CallerIdSdk.getString(R.string.cid_earn_reward_title)
        descriptionTextView.text = CallerIdSdk.getString(R.string.cid_earn_reward_subtitle)
        // When no privacy policy view is found, this assignment is skipped and the other two texts
        // are still set.
        privacyPolicyTextView?.text = CallerIdSdk.getString(R.string.cid_caller_id_one_page_policy_description)
    }
}
