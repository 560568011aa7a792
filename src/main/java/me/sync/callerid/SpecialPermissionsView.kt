/*
 * Binds the special-permissions setup screen to the SetupStepView contract by finding its header,
 * description, image and button views inside the given root. The logo and privacy-policy views are
 * not part of this screen and return null. dispose resets the header, the description and both
 * button labels to the SDK's default strings.
 */
package me.sync.callerid

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import me.sync.callerid.sdk.CallerIdSdk
import me.sync.sdkcallerid.R

internal class SpecialPermissionsView(private val view: View) : SetupStepView {

    override fun getView(): View = view

    override fun getLogoImageView(): ImageView? = null
    /**
     * The views are looked up on every access.
     */
    override fun getMainImage(): ImageView? = view.findViewById(R.id.cid_special_permissions_image)
    override fun getTitleTextView(): TextView? = view.findViewById(R.id.cid_special_permissions_header_text)
    override fun getDescriptionTextView(): TextView? = view.findViewById(R.id.cid_special_permissions_text)
    override fun getPrivacyPolicyTextView(): TextView? = null
    override fun getStep(): SetupStep = SetupStep.Special
    /**
     * On this screen the title and subtitle views are the allow and skip buttons, and the logo
     * image is the close icon.
     */
    override fun getTitleView(): TextView? = view.findViewById(R.id.cid_special_permissions_allow_permission_btn)
    override fun getSubtitleView(): TextView? = view.findViewById(R.id.cid_special_permissions_skip_permission_btn)
    override fun getLogoImage(): ImageView? = view.findViewById(R.id.cid_special_permissions_icon_close)

    override fun dispose() {
        titleTextView?.text = CallerIdSdk.getString(R.string.cid_access_special_permissions_header)
        descriptionTextView?.text = CallerIdSdk.getString(R.string.cid_access_header_special_permissions)
        titleView?.text = CallerIdSdk.getString(R.string.cid_turn_on)
        subtitleView?.text = CallerIdSdk.getString(R.string.cid_skip)
    }

    /**
     * Looked up once at construction into a non-null View, unlike the nullable getters, so
     * construction throws if the screen id is missing.
     */
    private val rootView: View = view.findViewById(R.id.cid_special_permissions_screen)
}
