/*
 * Shows the Setup step of the caller ID setup flow: a consent page with accept and decline buttons
 * and a terms and privacy text. inject builds a component from the hosting CidSetupActivity.
 * onCreateView then inflates the layout chosen by setupLayout and passes it to setupViews.
 * onViewCreated styles the page, turns the policy titles into clickable links, wires the buttons
 * and starts observing the view model. Declining or closing marks the privacy policy as not
 * accepted and records which step cancelled setup, while accepting calls onAcceptClicked; showing
 * or removing the permissions screen is forwarded to the host activity.
 */
package me.sync.callerid

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import dagger.internal.Preconditions

import javax.inject.Inject

import me.sync.callerid.calls.common.callback
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.setBackgroundColorTint
import me.sync.callerid.calls.common.setSdkProtectIcon
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.callerid.sdk.AuthType
import me.sync.callerid.sdk.AuthTypeData
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupCanceledWhenStep
import me.sync.callerid.sdk.isValid
import me.sync.sdkcallerid.R

internal class CidSetupFragment : CallerIdBaseSetupFragment() {

    /**
     * When its auth type is Game, onViewCreated tries a silent registration right after binding
     * the view.
     */
    @Inject
    lateinit var authTypeData: AuthTypeData

    /**
     * Provides the privacy-accepted flag that decides whether the first-time prompt event is sent.
     */
    @Inject
    lateinit var settingsRepository: CallerIdSettings

    override val logTag: String = "CallerIdSetupFragment"
    /**
     * Uses the view's lifecycle rather than the fragment's; viewLifecycleOwner throws if read
     * while the fragment has no view.
     */
    override val lifecycleOwner: LifecycleOwner
        get() = viewLifecycleOwner

    companion object {
        const val DEFAULT_FLAG = 0

        // The "first time" event is sent only until the settings record that the prompt was shown
        internal fun CidSetupFragment.trackPromptView() {
            // Re-checked because this runs from a delayed post: if the user left within the delay,
            // no event is sent.
            if (isResumed) {
                if (!settingsRepository.isPrivacyAccepted) {
                    analyticsTracker.trackEvent("sdk_main_prompt_view_first_time")
                    settingsRepository.requestSync()
                }
                analyticsTracker.trackEvent("sdk_main_prompt_view")
            }
        }

        internal fun CidSetupFragment.openLink(url: String) {
            // If no app handles ACTION_VIEW for the URL, startActivity throws
            // ActivityNotFoundException; that exception, like a missing activity from
            // requireActivity, is caught and logged.
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                requireActivity().startActivity(intent)
            } catch (e: Exception) {
                logError(e)
            }
        }

    }

    /**
     * Reads the same layout resource that onCreateView inflates.
     */
    override val layoutId: Int
        get() = setupLayout.getLayoutRes()

    override fun inject() {
        // The host must be a CidSetupActivity whose component is a CidSetupComponent; otherwise a
        // cast throws ClassCastException. The built component combines the app component, the
        // setup component and a module bound to this fragment.
        val activity = requireActivity() as CidSetupActivity
        val sdkSubcomponent = activity.component
        val feature = SetupFragmentModule(this)
        val setupSubcomponent = sdkSubcomponent as CidSetupComponent
        Preconditions.checkNotNull(feature)
        val component = InjectionComponent(setupSubcomponent.appComponent, setupSubcomponent, feature)
        component.injectFragment(this)
        component.injectFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Pending setup is initialized before setupLayout and setupConfig are read below.
        if (setupPending) {
            initializeSetup()
        }

        val setupView = inflater.inflate(
            setupLayout.getLayoutRes(),
            container,
            false
        )


        setupViews(setupView, setupConfig, savedInstanceState)

        return setupView
    }

    override fun onResume() {
        // Posted on the view one second after resume; with no view, nothing is scheduled.
        view?.postDelayed(
            { trackPromptView() },
            1000
        )
        super.onResume()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        // Copied into a local so the null check below can smart-cast it.
        val setupConfig = setupConfig

        // Each non-null permission screen gets the theme's main background colour as its tint, but
        // only when the config supplies no background colour of its own.
        listOfNotNull(
            privacyPolicyScreen,
            drawOnTopScreen,
            specialPermissionsScreen,
            autoStartPermissionScreen
        ).forEach { permissionView ->
            if (setupConfig?.backgroundColor == null) {
                permissionView.setBackgroundColorTint(
                    SdkTheme.getColor(
                        requireContext(),
                        "cid_theme_main_bg"
                    ).color
                )
            }
        }

        // Links are built only when the config is valid and both URLs are non-blank. Otherwise the
        // else branch leaves the layout text in place and only enables link movement on it.
        if (
            setupConfig != null
            && setupConfig.isValid()
        ) {
            val config = this.setupConfig
            val privacyPolicyLink = config?.privacyPolicyLink
            val termsOfUseLink = config?.termsOfUseLink
            if (!privacyPolicyLink.isNullOrBlank() && !termsOfUseLink.isNullOrBlank()) {

                val term1 = CallerIdSdk.getString(R.string.cid_term_of_use)
                val term2 = CallerIdSdk.getString(R.string.cid_privacy_policy)
                // Only a one-page game flow uses the one-page description; every other combination
                // uses the standard template. Either template is formatted with the terms title
                // first and the privacy title second.
                val templateRes = when (setupLayout.applicationType) {
                    CidApplicationType.Game -> when (setupLayout.sliderMode) {
                        PermissionSetupFlow.Slider -> R.string.cid_caller_id_policy_description_template
                        PermissionSetupFlow.OnePage -> R.string.cid_caller_id_one_page_policy_description
                    }

                    else -> R.string.cid_caller_id_policy_description_template
                }
                val fullText = CallerIdSdk.getString(templateRes, term1, term2)

                val spannableStringBuilder = SpannableStringBuilder(fullText)

                // Titles are found case-insensitively, and indexOf returns -1 when a title is
                // absent, so no link is added for it. Example: a five-character title at index 3
                // gives a span from 3 to 8.
                val startIndex1 = spannableStringBuilder.indexOf(term1, ignoreCase = true)
                val endIndex1 = startIndex1 + term1.length
                if (startIndex1 >= 0 && endIndex1 < spannableStringBuilder.length) {
                    // Clicking this span opens the terms URL; the theme blue resource and the
                    // optional config link colour are passed for its styling.
                    spannableStringBuilder.callback(
                        requireActivity(),
                        startIndex1,
                        endIndex1,
                        R.color.cid_theme_blue,
                        config?.textLinkColor?.color,
                        true
                    ) { openLink(termsOfUseLink) }
                }

                val startIndex2 = spannableStringBuilder.indexOf(term2, ignoreCase = true)
                val endIndex2 = startIndex2 + term2.length
                if (startIndex2 >= 0 && endIndex2 <= spannableStringBuilder.length) {
                    // Clicking this span opens the privacy policy URL.
                    spannableStringBuilder.callback(
                        requireActivity(),
                        startIndex2,
                        endIndex2,
                        R.color.cid_theme_blue,
                        config?.textLinkColor?.color,
                        true
                    ) { openLink(privacyPolicyLink) }
                }

                // Caller ID and general layouts have one policy text view. Game layouts may lack
                // the custom description view, but the non-null cast requires the default one to
                // exist. The same spannable is set on every view found.
                when (setupLayout.applicationType) {
                    CidApplicationType.CallerId,
                    CidApplicationType.General -> {
                        view.findViewById<TextView>(R.id.cid_privacy_policy_and_terms_of_service).apply {
                            movementMethod = LinkMovementMethod.getInstance()
                            text = spannableStringBuilder
                        }
                    }
                    CidApplicationType.Game -> {
                        val customGameView =
                            view.findViewById<View>(R.id.cid_custom_game_setup_description) as GameSetupDescriptionView?
                        val defaultGameView =
                            view.findViewById<View>(R.id.cid_default_game_setup_description) as GameSetupDescriptionView
                        customGameView?.privacyPolicyTextView?.apply {
                            movementMethod = LinkMovementMethod.getInstance()
                            text = spannableStringBuilder
                        }
                        defaultGameView.privacyPolicyTextView?.apply {
                            movementMethod = LinkMovementMethod.getInstance()
                            text = spannableStringBuilder
                        }
                    }
                    else -> Unit
                }
            }
        } else {
            // Without usable links, the text views keep their layout text and only become
            // clickable.
            when (setupLayout.applicationType) {
                CidApplicationType.CallerId,
                CidApplicationType.General -> {
                    view.findViewById<TextView>(R.id.cid_privacy_policy_and_terms_of_service).apply {
                        movementMethod = LinkMovementMethod.getInstance()
                        linksClickable = true
                    }
                }
                CidApplicationType.Game -> {
                    val customGameView =
                        view.findViewById<View>(R.id.cid_custom_game_setup_description) as GameSetupDescriptionView?
                    val defaultGameView =
                        view.findViewById<View>(R.id.cid_default_game_setup_description) as GameSetupDescriptionView
                    customGameView?.privacyPolicyTextView?.let { textView ->
                        textView.movementMethod = LinkMovementMethod.getInstance()
                        textView.linksClickable = true
                    }
                    defaultGameView.privacyPolicyTextView?.let { textView ->
                        textView.movementMethod = LinkMovementMethod.getInstance()
                        textView.linksClickable = true
                    }
                }
                else -> Unit
            }
        }

        // Styling is chained in order: background, then the close button, then game description
        // visibility, then button styles for the Setup step. The close handler matches the decline
        // handler but records CloseClick.
        setupLayout.applyBackgroundStyle(view)
            .bindCloseButton(
                view,
                scope = scope
            ) {
                Debug.Log.v(logTag, "onBackClicked")
                privacySettingsRepository.setPrivacyPolicyAccepted(false)
                Debug.Log.d("Setup", "setResult onBackClicked")
                setCanceledWhen(CidSetupCanceledWhenStep.CloseClick)
            }.also { layout ->
                val defaultViewWithLogo: GameSetupDescriptionView
                // For games, a one-page flow shows the default view with the protect icon and
                // hides the custom one. Otherwise, includeAppIcon shows the custom view in place
                // of the default; without it the default view is shown. Header styles go to the
                // custom view in the first two cases only.
                when (layout.applicationType) {
                    CidApplicationType.Game -> {
                        val customGameView =
                            view.findViewById<View>(R.id.cid_custom_game_setup_description) as GameSetupDescriptionView?
                        defaultViewWithLogo =
                            view.findViewById<View>(R.id.cid_default_game_setup_description) as GameSetupDescriptionView
                        // Both game views get text styles, but only the default one receives the
                        // root view as the third argument.
                        layout.applyTextStyles(
                            customGameView,
                            SetupStep.Setup,
                            null
                        )
                        layout.applyTextStyles(
                            defaultViewWithLogo,
                            SetupStep.Setup,
                            view
                        )

                        if (layout.sliderMode == PermissionSetupFlow.OnePage) {
                            defaultViewWithLogo.logoImageView?.setSdkProtectIcon()
                            (defaultViewWithLogo as View).changeVisibility(View.VISIBLE)
                            (customGameView as View?)?.changeVisibility(View.GONE)
                            layout.applyHeaderStyles(customGameView)
                        } else if (layout.gameSetupConfigProvider.gameSetupConfig.includeAppIcon) {
                            (defaultViewWithLogo as View).changeVisibility(View.GONE)
                            (customGameView as View?)?.changeVisibility(View.VISIBLE)
                            layout.applyHeaderStyles(customGameView)
                        } else {
                            (defaultViewWithLogo as View).changeVisibility(View.VISIBLE)
                            (customGameView as View?)?.changeVisibility(View.GONE)
                        }
                    }

                    else -> Unit
                }
            }
            .applyButtonStyles(
                SetupStep.Setup,
                acceptButton,
                declineButton
            )

        acceptButton.setDebounceClickListener {
            // Accepting passes false to onAcceptClicked.
            onAcceptClicked(false)
        }

        declineButton.setDebounceClickListener {
            Debug.Log.v(logTag, "onDenyClicked")
            // Acceptance is cleared before DenyClicked is recorded as the cancel step, so an
            // earlier accept is not kept.
            privacySettingsRepository.setPrivacyPolicyAccepted(false)
            Debug.Log.d("Setup", "setResult onDenyClicked")
            setCanceledWhen(CidSetupCanceledWhenStep.DenyClicked)
        }


        observeViewModel(view)

        // Silent registration is attempted only for the Game auth type, after the view model is
        // observed.
        if (authTypeData.authType == AuthType.Game) {
            trySilentRegister()
        }
    }

    /**
     * The host activity must implement PermissionScreenNavigator, or the cast throws; the same
     * holds for showPermissionsScreen.
     */
    override fun removePermissionsScreen() {
        (requireActivity() as PermissionScreenNavigator).removePermissionsScreen()
    }

    override fun showPermissionsScreen() {
        (requireActivity() as PermissionScreenNavigator).showPermissionsScreen()
    }

}
