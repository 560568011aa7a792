/*
 * Adapts an inflated auto-start permission layout to the SetupStepView interface. It looks up the
 * child views once, at construction, and hands them out through the step's accessor methods. The
 * step is fixed as SetupStep.AutoStart, and the logo and privacy-policy slots have no view.
 * dispose fills the header, the description and the two button labels with strings fetched from
 * CallerIdSdk.
 */
package me.sync.callerid

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import me.sync.callerid.sdk.CallerIdSdk
import me.sync.sdkcallerid.R

class AutoStartPermissionView(
    private val view: View
) : SetupStepView {

    override fun getView(): View = view
    override fun getStep(): SetupStep = SetupStep.AutoStart

    private val rootView = view

    // The layout is required to contain the auto-start permission screen
    private val screenView: View = view.findViewById(R.id.cid_autostart_permission_screen)

    /**
     * These children are optional: if the layout lacks one of these ids, the field stays null and
     * the matching accessor returns null.
     */
    private val closeIcon: ImageView? = view.findViewById(R.id.cid_autostart_permissions_icon_close)
    private val headerText: TextView? = view.findViewById(R.id.cid_autostart_permissions_header_text)
    private val allowButton: TextView? = view.findViewById(R.id.cid_autostart_permissions_allow_permission_btn)
    private val skipButton: TextView? = view.findViewById(R.id.cid_autostart_permissions_skip_permission_btn)
    private val descriptionText: TextView? = view.findViewById(R.id.cid_autostart_permissions_text)

    override fun getLogoImageView(): ImageView? = null

    /**
     * Unlike the other views, this one is looked up again on each call instead of being cached.
     */
    override fun getMainImage(): ImageView? =
        rootView.findViewById(R.id.cid_autostart_permissions_image)

    override fun getTitleTextView(): TextView? = headerText

    override fun getDescriptionTextView(): TextView? = descriptionText

    override fun getPrivacyPolicyTextView(): TextView? = null

    /**
     * The close icon is served through the logo-image slot, so code that styles that slot acts on
     * the close icon.
     */
    override fun getLogoImage(): ImageView? = closeIcon

    /**
     * The skip button backs the title slot and the allow button backs the subtitle slot, so
     * callers that set those views change the buttons.
     */
    override fun getTitleView(): TextView? = skipButton

    override fun getSubtitleView(): TextView? = allowButton

    /**
     * Safe calls skip any text view that was not found.
     */
    override fun dispose() {
        headerText?.text = CallerIdSdk.getString(R.string.cid_access_autostart_permissions_header)
        descriptionText?.text = CallerIdSdk.getString(R.string.cid_access_header_autostart_permissions)
        allowButton?.text = CallerIdSdk.getString(R.string.cid_add)
        skipButton?.text = CallerIdSdk.getString(R.string.cid_skip)
    }
}
