/*
 * Builds the game setup description block with a logo, title, description and privacy policy line,
 * handing each child view out through GameSetupDescriptionView. The layout is inflated in init
 * before dispose runs, because every getter resolves its view lazily by id from the inflated
 * children and caches it. dispose writes the same three strings as the default logo-less variant
 * and leaves the logo untouched.
 */
package me.sync.callerid.calls.setup.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.GameSetupDescriptionView
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

class CidGameSetupDescriptionView @JvmOverloads constructor(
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

    /**
     * Non-null here, unlike the default variant, since this layout includes a logo.
     */
    override fun getLogoImageView(): ImageView = logoImageViewLazy

    private val descriptionTextViewLazy: TextView by unsafeLazy {
        findViewById<TextView>(R.id.cid_game_setup_enable_caller_description)
    }

    override fun getDescriptionTextView(): TextView = descriptionTextViewLazy

    private val privacyPolicyTextViewLazy: TextView by unsafeLazy {
        findViewById<TextView>(R.id.cid_privacy_policy_and_terms_of_service)
    }

    override fun getPrivacyPolicyTextView(): TextView = privacyPolicyTextViewLazy

    init {
        inflate(context, R.layout.cid_view_game_setup_description, this)
        dispose()
    }

    /**
     * Only texts are set; the logo keeps whatever image the layout gives it.
     */
    override fun dispose() {
        titleTextView.text = CallerIdSdk.getString(R.string.cid_spam_call_blocker)
        descriptionTextView.text = CallerIdSdk.getString(R.string.cid_caller_id_subtitle)
        privacyPolicyTextView.text = CallerIdSdk.getString(R.string.cid_caller_id_policy_description)
    }
}
