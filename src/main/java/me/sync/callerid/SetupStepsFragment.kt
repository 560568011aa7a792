/*
 * Drives a three-step setup panel for the caller ID SDK, keeping progress in
 * settingsRepository.screeningConfig and redrawing the panel from it. Progress comes from
 * permission results in onActivityResult and from button handlers. Each one copies the config with
 * a changed phase, subStep or completed value, stores it, then calls updateStepStatus to sync the
 * views. Claim buttons move a step from its claimable value to 2, show a coin popup and report the
 * step number to CidUnityBridge; dismissing the popup ends setup once step 3 is claimed. The
 * binding must be inflated in onCreateView before any handler or updateStepStatus runs.
 */
package me.sync.callerid

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import javax.inject.Inject
import me.sync.callerid.calls.common.fadeIn
import me.sync.callerid.calls.common.fadeOut
import me.sync.callerid.calls.common.setBackgroundColorTint
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.callerid.sdk.AuthType
import me.sync.callerid.sdk.AuthTypeData
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupCanceledWhenStep
import me.sync.callerid.sdk.CidSetupConfig
import me.sync.callerid.sdk.IBackPressedFragment
import me.sync.callerid.sdk.unity.CidUnityBridge
import me.sync.sdkcallerid.R

internal class SetupStepsFragment : CallerIdBaseSetupFragment(), IBackPressedFragment {
    /**
     * Set in onCreateView; updateStepStatus and every click handler read it, so calling them
     * before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var binding: PanelBinding
    private val fragmentTag = "SetupStepsFragment"
    @Inject
    lateinit var authTypeData: AuthTypeData
    @Inject
    lateinit var drawOnTopDelegate: DrawOverPermissionDelegate
    @Inject
    lateinit var settingsRepository: SdkSettingsRepository

    override val layoutId: Int
        get() = setupLayout.getLayoutRes()

    override fun inject() {
        // The host must be a CidSetupActivity whose component is a CidSetupComponent, otherwise
        // these casts throw ClassCastException.
        val setupComponent = (requireActivity() as CidSetupActivity).component as CidSetupComponent
        val component = SetupFragmentComponent(setupComponent.appComponent, setupComponent, FragmentModule(this))
        component.inject(this)
        component.inject(this)
    }

    override fun onResume() {
        // Tracking runs one second after resume and only if the fragment is still resumed then; if
        // there is no view, nothing is scheduled.
        view?.postDelayed({ trackPromptOnResume() }, 1000L)
        super.onResume()
    }

    override val lifecycleOwner: LifecycleOwner
        get() = viewLifecycleOwner
    /**
     * Delegates to the host activity, which must implement PermissionScreenNavigator or the cast
     * throws; showPermissionsScreen below works the same way.
     */
    override fun removePermissionsScreen() {
        (requireActivity() as PermissionScreenNavigator).removePermissionsScreen()
    }

    override fun showPermissionsScreen() {
        (requireActivity() as PermissionScreenNavigator).showPermissionsScreen()
    }

    override fun onCreateView(
         inflater: LayoutInflater,
         container: ViewGroup?,
         savedInstanceState: Bundle?
     ): View {
        // Runs before inflation and before setupLayout is read below.
        if(setupPending) {
            initializeSetup()
        }
        val binding = PanelBinding.inflate(inflater, container, false);
        this.binding = binding;
        val root = binding.root;
        this.restoreDisplayedChild(root, savedInstanceState);
        val setupLayout = this.setupLayout;

        val pageMode2 = setupLayout.sliderMode;
        val pageMode3 = PermissionSetupFlow.OnePage;
        // Page listeners are attached only for multi-page slider modes; in OnePage mode none of
        // the three is added.
        if (pageMode2 != pageMode3) {
            setupLayout.addPageListener(PageLayoutInitializer(root, setupLayout));
        }

        val pageMode4 = setupLayout.sliderMode;
        val pageMode5 = PermissionSetupFlow.OnePage;
        if (pageMode4 != pageMode5) {
            setupLayout.addPageListener(PageVisibilityListener(root));
        }

        val pageMode6 = setupLayout.sliderMode;
        val pageMode7 = PermissionSetupFlow.OnePage;
        if (pageMode6 != pageMode7) {
            setupLayout.addPageListener(PageSetupListener(root));
        }
        return root

    }

    override val logTag: String
        get() = fragmentTag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val config: CidSetupConfig? = setupConfig

        // The theme's main background is applied only when the config sets no background colour
        listOfNotNull(
            privacyPolicyScreen,
            autoStartPermissionScreen,
            drawOnTopScreen,
            specialPermissionsScreen
        ).forEach { v ->
            if (config?.backgroundColor == null) {
                val context = requireContext()
                // Throws only when SdkTheme was never initialised and the tint is actually needed,
                // that is, some screen exists and the config leaves the background colour unset.
                val theme = SdkTheme.instance ?: throw IllegalStateException("Requires SdkTheme.init")
                v.setBackgroundColorTint(theme.getThemeColor(context, "cid_theme_main_bg").color)
            }
        }
        setupLayout.updateLayout(view)
        // Renders the stored step state, so a recreated fragment shows the same progress.
        updateStepStatus(settingsRepository.screeningConfig)

        binding.cidPrivacyPolicyScreen.tvNext.setDebounceClickListener {
            // If the overlay permission is already granted while step 2 is still at 0, step 2
            // becomes claimable here, so a grant made outside onActivityResult still advances it;
            // onAcceptClicked runs either way.
            if (drawOnTopDelegate.isOverlayPermissionGranted() && settingsRepository.screeningConfig.subStep == 0) {
                settingsRepository.screeningConfig = settingsRepository.screeningConfig.copy(subStep = 1)
                updateStepStatus(settingsRepository.screeningConfig)
                Toast.makeText(requireContext(), "Step 2 completed", Toast.LENGTH_SHORT).show()
            }
            onAcceptClicked(false)
        }

        binding.cidPrivacyPolicyScreen.btClose.setDebounceClickListener {
            // Once step 3's permission is granted (completed is 1 or 2), close finishes the
            // activity; before that it records DenyClicked as the cancel point instead.
            if (settingsRepository.screeningConfig.completed >= 1) {
                requireActivity().finish()
            } else {
                setCanceledWhen(CidSetupCanceledWhenStep.DenyClicked)
            }
        }

        binding.cidPrivacyPolicyScreen.llGetCoins.setDebounceClickListener {
            // The popup fades out first, and setup finishes in the fade-out callback only when
            // step 3 has been claimed (completed == 2), so dismissing after claiming step 1 or 2
            // just hides it.
            binding.cidPrivacyPolicyScreen.llGetCoins.fadeOut {
                if (settingsRepository.screeningConfig.completed == 2) {
                    onSetupDone()
                }
            }
        }

        binding.cidPrivacyPolicyScreen.tvClaim1.setDebounceClickListener {
            // Claiming step 1 moves phase from 1 to 2, which also switches the description away
            // from get_started and, while completed is 0, reveals tvNext.
            settingsRepository.screeningConfig = settingsRepository.screeningConfig.copy(phase = 2)
            updateStepStatus(settingsRepository.screeningConfig)
            binding.cidPrivacyPolicyScreen.tvCoins.text = "25"
            binding.cidPrivacyPolicyScreen.llGetCoins.fadeIn()
            CidUnityBridge.onStepCompleted(1)
        }

        binding.cidPrivacyPolicyScreen.tvClaim2.setDebounceClickListener {
            // Step 2 goes from claimable (1) to claimed (2), and the popup shows 25 coins.
            settingsRepository.screeningConfig = settingsRepository.screeningConfig.copy(subStep = 2)
            updateStepStatus(settingsRepository.screeningConfig)
            binding.cidPrivacyPolicyScreen.tvCoins.text = "25"
            binding.cidPrivacyPolicyScreen.llGetCoins.fadeIn()
            CidUnityBridge.onStepCompleted(2)
        }

        binding.cidPrivacyPolicyScreen.tvClaim3.setDebounceClickListener {
            // Claiming step 3 awards 50 coins and sets completed to 2, the value the popup
            // dismissal checks before calling onSetupDone.
            settingsRepository.screeningConfig = settingsRepository.screeningConfig.copy(completed = 2)
            updateStepStatus(settingsRepository.screeningConfig)
            binding.cidPrivacyPolicyScreen.tvCoins.text = "50"
            binding.cidPrivacyPolicyScreen.llGetCoins.fadeIn()
            CidUnityBridge.onStepCompleted(3)
        }

        observeViewModel(view)
        // Silent registration is attempted only for the Game auth type.
        if (authTypeData.authType == AuthType.Game) {
            trySilentRegister()
        }
    }

    /**
     * Each step has a label, a claim button and a check, and each known value shows one of them.
     * For example, subStep 0 shows tvStep2, 1 shows tvClaim2 and 2 shows ivCheck2. Step 1 uses
     * phase 1 or 2 and step 3 uses completed 0, 1 or 2. Any other value hides all of that step's
     * views.
     */
    fun updateStepStatus(state: CallerIdState) {
        Debug.Log.v("CallerIdBaseSetupFragment", "updateStepStatus $state")
        // Phase is tested first, so with phase 1 and completed 1 the text stays get_started;
        // completed decides only once phase is 2.
        when {
            state.phase != 2 -> binding.cidPrivacyPolicyScreen.tvDescription.setText(R.string.cid_steps_get_started)
            state.completed >= 1 -> binding.cidPrivacyPolicyScreen.tvDescription.setText(R.string.cid_steps_completed)
            else -> binding.cidPrivacyPolicyScreen.tvDescription.setText(R.string.cid_steps_allow_permissions)
        }

        // Progress marks appear as soon as a step is claimable or claimed, e.g. subStep 1 or 2
        // shows ivProgress1.
        binding.cidPrivacyPolicyScreen.ivProgress1.visibility = if (state.subStep > 0) View.VISIBLE else View.INVISIBLE
        binding.cidPrivacyPolicyScreen.ivProgress2.visibility = if (state.completed > 0) View.VISIBLE else View.INVISIBLE

        // Hidden while step 1 awaits its claim and after step 3's permission is granted; e.g.
        // phase 2 with completed 0 shows it.
        binding.cidPrivacyPolicyScreen.tvNext.visibility = if (state.phase == 1 || state.completed >= 1) View.INVISIBLE else View.VISIBLE

        binding.cidPrivacyPolicyScreen.tvDescription.text

        binding.cidPrivacyPolicyScreen.tvClaim1.visibility = if (state.phase == 1) View.VISIBLE else View.INVISIBLE
        binding.cidPrivacyPolicyScreen.ivCheck1.visibility = if (state.phase == 2) View.VISIBLE else View.INVISIBLE

        binding.cidPrivacyPolicyScreen.tvStep2.visibility = if (state.subStep == 0) View.VISIBLE else View.INVISIBLE
        binding.cidPrivacyPolicyScreen.tvClaim2.visibility = if (state.subStep == 1) View.VISIBLE else View.INVISIBLE
        binding.cidPrivacyPolicyScreen.ivCheck2.visibility = if (state.subStep == 2) View.VISIBLE else View.INVISIBLE

        binding.cidPrivacyPolicyScreen.tvStep3.visibility = if (state.completed == 0) View.VISIBLE else View.INVISIBLE
        binding.cidPrivacyPolicyScreen.tvClaim3.visibility = if (state.completed == 1) View.VISIBLE else View.INVISIBLE
        binding.cidPrivacyPolicyScreen.ivCheck3.visibility = if (state.completed == 2) View.VISIBLE else View.INVISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Debug.Log.d("STEPS", "onActivityResult ${requestCode} ${resultCode} ${data}")
        // result of the draw-over-other-apps permission request
        if(requestCode == 40312) {
            // Only a granted permission advances step 2 to claimable; a denial leaves the state
            // unchanged.
            if(drawOnTopDelegate.isOverlayPermissionGranted()) {
                settingsRepository.screeningConfig = settingsRepository.screeningConfig.copy(subStep = 1)
                updateStepStatus(settingsRepository.screeningConfig)
                Toast.makeText(requireContext(), "Step 2 completed", Toast.LENGTH_SHORT).show()
            }
        }

        if(requestCode == 12421) {
            // Either check counts as enabled; completed becomes 1, which makes step 3 claimable
            // and hides tvNext.
            if (NotificationListenerIntents.isNotificationListenerEnabled(requireContext()) ||
                NotificationListenerDelegate.listenerEnabled
            ) {
                settingsRepository.screeningConfig = settingsRepository.screeningConfig.copy(completed = 1)
                updateStepStatus(settingsRepository.screeningConfig)
                Toast.makeText(requireContext(), "Step 3 completed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns false until step 3's permission is granted (completed >= 1) and true afterwards.
     */
    override fun onBackPressed(): Boolean {
        return settingsRepository.screeningConfig.completed >= 1
    }

    private fun trackPromptOnResume() {
        if (isResumed) {
            // The first-time event and a sync request fire only while privacy is not yet accepted;
            // the general view event fires on every delayed check that finds the fragment resumed.
            if(!settingsRepository.isPrivacyAccepted) {
                analyticsTracker.trackEvent("sdk_main_prompt_view_first_time");
                settingsRepository.requestSync();
            }
            analyticsTracker.trackEvent("sdk_main_prompt_view");
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

}
