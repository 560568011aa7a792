/*
 * Provides the default, logo-less description block for the game setup screen, exposing its title,
 * description and privacy policy text views through GameSetupDescriptionView. init inflates the
 * layout into this LinearLayout and then calls dispose, which fills the three views with strings
 * fetched through CallerIdSdk; the lazy lookups depend on that order.
 */
package me.sync.callerid.calls.setup.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import me.sync.callerid.GameSetupDescriptionView
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

class CidDefaultGameSetupDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), GameSetupDescriptionView {

    /**
     * Found by id on first access and cached; the titleTextView used in dispose reads through
     * getTitleTextView.
     */
    private val titleTextViewLazy: TextView by unsafeLazy {
        findViewById<TextView>(R.id.cid_game_setup_enable_caller_title)
    }
    override fun getTitleTextView(): TextView = titleTextViewLazy

    // This layout has no logo
    override fun getLogoImageView(): ImageView? = null

    private val descriptionTextViewLazy: TextView by unsafeLazy {
        findViewById<TextView>(R.id.cid_game_setup_enable_caller_description)
    }

    override fun getDescriptionTextView(): TextView = descriptionTextViewLazy

    private val privacyPolicyTextViewLazy: TextView by unsafeLazy {
        findViewById<TextView>(R.id.cid_privacy_policy_and_terms_of_service)
    }

    override fun getPrivacyPolicyTextView(): TextView = privacyPolicyTextViewLazy

    init {
        inflate(context, R.layout.cid_view_game_setup_default_description, this)
        dispose()
    }

    /**
     * Resets all three texts to their defaults; calling it again overwrites any text set by
     * callers.
     */
    override fun dispose() {
        titleTextView.text = CallerIdSdk.getString(R.string.cid_spam_call_blocker)
        descriptionTextView.text = CallerIdSdk.getString(R.string.cid_caller_id_subtitle)
        privacyPolicyTextView.text = CallerIdSdk.getString(R.string.cid_caller_id_policy_description)
    }
}
