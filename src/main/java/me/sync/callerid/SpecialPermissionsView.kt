package me.sync.callerid

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import me.sync.callerid.sdk.CallerIdSdk
import me.sync.sdkcallerid.R

internal class SpecialPermissionsView(override val view: View) : SetupStepView {

    /**
     * This step has no logo or privacy-policy text, so both are always null.
     */
    override val logoImageView: ImageView? get() = null
    /**
     * Looked up on every access, while the text views below are found once at construction.
     */
    override val mainImage: ImageView? get() = view.findViewById(R.id.cid_special_permissions_image)
    override val titleTextView: TextView? = view.findViewById(R.id.cid_special_permissions_header_text)
    override val descriptionTextView: TextView? = view.findViewById(R.id.cid_special_permissions_text)
    override val privacyPolicyTextView: TextView? get() = null
    override val step: SetupStep get() = SetupStep.Special
    /**
     * Here titleView and subtitleView are the allow and skip buttons.
     */
    override val titleView: TextView? = view.findViewById(R.id.cid_special_permissions_allow_permission_btn)
    override val subtitleView: TextView? = view.findViewById(R.id.cid_special_permissions_skip_permission_btn)
    override val closeButton: ImageView? = view.findViewById(R.id.cid_special_permissions_icon_close)

    /**
     * Resets all four texts to their fixed strings and releases nothing.
     */
    override fun dispose() {
        titleTextView?.text = CallerIdSdk.getString(R.string.cid_access_special_permissions_header)
        descriptionTextView?.text = CallerIdSdk.getString(R.string.cid_access_header_special_permissions)
        titleView?.text = CallerIdSdk.getString(R.string.cid_turn_on)
        subtitleView?.text = CallerIdSdk.getString(R.string.cid_skip)
    }

    /**
     * The type is non-null, so construction throws if the layout lacks this id.
     */
    private val rootView: View = view.findViewById(R.id.cid_special_permissions_screen)
}
