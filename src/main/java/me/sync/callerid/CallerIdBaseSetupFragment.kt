/*
 * Runs a multi-page caller-ID setup screen held in a ViewFlipper. The pages are privacy-policy
 * acceptance, Google sign-in and registration, the draw-on-top, special and auto-start permission
 * pages, and an ad-consent step before success is reported to the CidSetupActivity. onCreate
 * either calls initializeSetup at once or sets setupPending while the activity is not yet created.
 * initializeSetup binds the permission and consent controllers to this fragment and routes login
 * results to the view model. observeViewModel turns view-model LiveData into progress, toasts and
 * permission checks, and starts the consent step on the first emission of the permission
 * controller's visibility flow. acceptClicked and the flipper's displayed child survive recreation
 * through the saved state.
 */
package me.sync.callerid

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.core.os.BundleCompat
import androidx.core.view.get
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged

import com.google.android.material.button.MaterialButton

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.admob.sdk.ActivityDestroyedException
import me.sync.admob.sdk.Ads
import me.sync.admob.sdk.ConsentResult
import me.sync.admob.sdk.RequestConsentInProgressException
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.getFragment
import me.sync.callerid.calls.common.isAutoTime
import me.sync.callerid.calls.common.isCreated
import me.sync.callerid.calls.common.isDarkMode
import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidCallerIdApiManager
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupCanceledWhenStep
import me.sync.callerid.sdk.CidSetupConfig
import me.sync.callerid.sdk.isGame
import me.sync.callerid.sdk.result.RegisterErrorType
import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.toRegularSetupConfig
import me.sync.callerid.sdk.unity.CidUnityBridge
import me.sync.sdkcallerid.R

/**
 * Implements PermissionScreenNavigator, yet its screen-switching methods also cast the host
 * activity to PermissionScreenNavigator and call it, so the activity must implement that
 * interface. onSetupDone, setCanceledWhen and the consent path also require the activity to be a
 * CidSetupActivity.
 */
internal abstract class CallerIdBaseSetupFragment : BaseCallerIdFragment(), PermissionScreenNavigator {

    @Inject
    lateinit var setupFlowController: SetupMainUiModeProvider

    /**
     * Collection of the permission controller's visibility flow started in observeViewModel; it is
     * cancelled before each new collection, so only one collector is ever active.
     */
    private var collectJob: Job? = null

    @Inject
    lateinit var appSettingsPreference: CallerIdSettings

    @Inject
    lateinit var permissionController: ScreenBinder

    @Inject
    lateinit var loginController: ViewController

    @Inject
    lateinit var viewModel: CallViewModel

    @Inject
    lateinit var callerIdApiManager: CidCallerIdApiManager

    /**
     * Progress indicator for the setup: start shows it and hideProgress hides it, driven both by
     * the view model's progress LiveData and by the consent step.
     */
    @Inject
    lateinit var setupProgress: Startable
    @Inject
    lateinit var privacySettingsRepository: PrivacySettingsRepository

    /**
     * Same type as appSettingsPreference; here it only decides, through shouldDisplayAds, whether
     * the consent step is needed.
     */
    @Inject
    lateinit var sdkInternalSettingsRepository: CallerIdSettings

    @Inject
    lateinit var checkPermissionUseCase: PermissionsChecker

    @Inject
    lateinit var consentController: ConsentPresenter

    @Inject
    lateinit var setupConfigProvider: SetupLaunchHelper

    @Inject
    lateinit var applicationType: CidApplicationType

    @Inject
    lateinit var setupLayout: SetupViewStyler

    @Inject
    lateinit var analyticsTracker: IAnalyticsTracker

    @Inject
    lateinit var silentLoginManager: SilentLoginManager

    @Inject
    lateinit var contactsWatcher: SendContactsScheduler

    @Inject
    lateinit var setupStateStore: SpecialOfferController

    /**
     * Pending wait on silentLoginManager.state for the game sign-in path; it is cancelled before
     * being replaced, so at most one deferred signIn is queued.
     */
    private var silentLoginJob: Job? = null

    /**
     * Tag for most log lines; a few page-binding logs use the companion's TAG instead.
     */
    abstract val logTag: String
    protected abstract val lifecycleOwner: LifecycleOwner

    /**
     * Set by onAcceptClicked and restored in onCreate. Register results from the view model are
     * acted on only while it is true, so a result that arrives before the user accepts is ignored.
     */
    protected var acceptClicked = false
    /**
     * True from an onCreate that found the activity not yet created until the next initializeSetup
     * call, which resets it to false.
     */
    protected var setupPending = false

    /**
     * Each of these views is looked up through requireView on first access and cached afterwards,
     * so the first read must happen while the view exists.
     */
    protected val privacyPolicyScreen by unsafeLazy {
        requireView().findViewById<View>(R.id.cid_privacy_policy_screen)
    }
    protected val drawOnTopScreen by unsafeLazy {
        requireView().findViewById<View>(R.id.cid_draw_on_top_screen)
    }
    protected val specialPermissionsScreen by unsafeLazy {
        requireView().findViewById<View>(R.id.cid_special_permissions_screen)
    }
    protected val autoStartPermissionScreen by unsafeLazy {
        requireView().findViewById<View>(R.id.cid_autostart_permission_screen)
    }
    protected val acceptButton by unsafeLazy {
        requireView().findViewById<TextView>(R.id.cid_accept_button)
    }
    protected val declineButton by unsafeLazy {
        requireView().findViewById<TextView>(R.id.cid_decline_button)
    }
    /**
     * Main-thread handler that posts the animation restore in showChildWithAnimation; its queue is
     * cleared in onPause and before each switch.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Looked up again on every access, unlike the lazy views above; requireView makes it throw
     * when there is no view.
     */
    internal val viewFlipper: ViewFlipper
        get() = requireView().findViewById(R.id.viewFlipper)

    // Config passed in the fragment arguments wins over the provider and the game config
    val setupConfig: CidSetupConfig
        get() {
            val launchHelper = setupConfigProvider
            // BundleCompat reads the typed Parcelable on any API level; the result is null when
            // there are no arguments or no entry under KEY_SETUP_CONFIG.
            val args = arguments?.let { BundleCompat.getParcelable(it, KEY_SETUP_CONFIG, Args::class.java) }
            args?.config?.let { return it }
            val configProvider = launchHelper.setupConfigProvider
            // With no regular provider, the game config is converted with the launch helper's
            // context; the provider branch passes whether that context is in dark mode.
            return if (configProvider != null) {
                configProvider.provideSetupConfig(launchHelper.context.isDarkMode)
            } else {
                launchHelper.gameSetupConfigProvider.gameSetupConfig.toRegularSetupConfig(launchHelper.context)
            }
        }

    protected open fun onRegisterCanceled() {}
    protected open fun onRegisterError() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is also passed to the permission controller, which started the
        // overlay and other permission requests with this fragment.
        permissionController.onActivityResult(requestCode, resultCode, data)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to false on a first launch, when there is no saved state.
        acceptClicked = savedInstanceState?.getBoolean(KEY_ACCEPT_CLICKED_KEY) ?: false

        Debug.Log.d(logTag, "onCreate ${this.hashCode()}")

        // The injected controllers are bound only once the activity reports being created;
        // otherwise the binding is deferred through setupPending.
        if (requireActivity().isCreated) {
            initializeSetup()
        } else {
            setupPending = true
        }
    }

    protected fun initializeSetup() {
        // inject must come first, because reading a lateinit @Inject field before it is assigned
        // throws.
        inject()

        privacySettingsRepository.onSetupStarted()
        permissionController.bind(this)
        consentController.bind(this)
        // Routes sign-in results from the login controller into the view model, whose LiveData
        // observeViewModel handles.
        loginController.setOnResultListener(viewModel)

        setupPending = false
    }

    final override fun onDestroy() {
        Debug.Log.d(logTag, "onDestroy")
        super.onDestroy()
        // Undoes the bind calls made in initializeSetup.
        permissionController.reset()
        consentController.reset()
    }

    final override fun onDestroyView() {
        super.onDestroyView()
    }

    final override fun onPause() {
        super.onPause()

        Debug.Log.d(logTag, "onPause $this")

        permissionController.onPause()
        // Drops any animation restore still queued by showChildWithAnimation when the fragment
        // pauses before it runs.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()

        Debug.Log.d(logTag, "onResume:: $this")

        permissionController.onResume()
    }

    /**
     * Final setup step: it hides the permission container, then finishes setup directly or after
     * the ad-consent dialog.
     */
    private fun requestConsent() {
        // hide permissions screen if it was shown
        (requireActivity() as PermissionScreenNavigator).removePermissionsScreen()

        // Runs only when this fragment is the activity's current fragment; otherwise it returns
        // and nothing finishes setup here.
        if (requireActivity().getFragment() != this) {
            Debug.Log.d(logTag, "requestConsent: request: skip")
            return
        }

        // Game apps skip consent entirely, hide progress and finish setup.
        if (applicationType == CidApplicationType.Game) {
            Debug.Log.d(logTag, "requestConsent: game: skip")
            setupProgress.hideProgress()
            onSetupDone()
            return
        }

        var needConsent = false
        // Consent is needed only when both checks pass. For example, a GDPR country with
        // shouldDisplayAds false gives needConsent false, and setup finishes without a dialog.
        if (Ads.isGdprCountry(requireContext())) {
            if (sdkInternalSettingsRepository.shouldDisplayAds()) {
                needConsent = true
            }
        }

        if (needConsent) {
            Debug.Log.d(logTag, "requestConsent: request")
            setupProgress.hideProgress()
            // The first callback fires when the consent request starts and shows progress; the
            // second fires with the ConsentResult when it ends.
            consentController.showConsent(
                {
                    Debug.Log.d(logTag, "requestConsent: start")
                    setupProgress.start()
                },
                {
                    Debug.Log.d(logTag, "requestConsent: end: $it")
                    setupProgress.hideProgress()
                    // Non-null only for an Error carrying RequestConsentInProgressException or
                    // ActivityDestroyedException. In those two cases setup is not finished here;
                    // any other result, including other errors, calls onSetupDone.
                    val skipSetupDone =
                        ((it as? ConsentResult.Error)?.error as? RequestConsentInProgressException)
                        ?: ((it as? ConsentResult.Error)?.error as? ActivityDestroyedException)
                    if (skipSetupDone == null) {
                        onSetupDone()
                    }
                }
            )
        } else {
            Debug.Log.d(logTag, "requestConsent: no need")
            onSetupDone()
        }
    }

    /**
     * Schedules contact sending, then reports success to the activity together with whether the
     * permission requirements are currently met.
     */
    protected fun onSetupDone() {
        Debug.Log.d(logTag, "onSetupDone")
        contactsWatcher.schedule()

        val permissionsCheckResult = checkPermissionUseCase.checkRequirements(requireContext())
        (requireActivity() as CidSetupActivity).onResultSuccessWithDialog(permissionsCheckResult.areMet)
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_ACCEPT_CLICKED_KEY, acceptClicked)
        // After onDestroyView the view is null and the viewFlipper getter would throw, so the page
        // index is saved only while a view exists.
        if (view != null) {
            outState.putInt(KEY_DISPLAYED_CHILD, viewFlipper.displayedChild)
        }
    }

    /**
     * All observers are tied to lifecycleOwner, so they stop when that owner is destroyed.
     */
    protected fun observeViewModel(view: View?) {
        // distinctUntilChanged keeps a repeated value, such as true followed by true, from calling
        // start twice.
        viewModel.getProgressLiveData().distinctUntilChanged().observe(lifecycleOwner) { progressVisible ->
            if (progressVisible) {
                setupProgress.start()
            } else {
                setupProgress.hideProgress()
            }
        }

        // Any emission counts as a cancelled registration; the emitted value is not read.
        viewModel.getStateLiveData().observe(lifecycleOwner) {
            Debug.Log.d(logTag, "register canceled")
            onRegisterCanceled()
        }

        // Any emission counts as a registration error; the emitted value is not read.
        viewModel.getCallStateLiveData().observe(lifecycleOwner) {
            Debug.Log.d(logTag, "register error")
            onRegisterError()
        }

        viewModel.getErrorLiveData().observe(lifecycleOwner) { result ->
            Debug.Log.d(logTag, "register result: $result")

            when {
                // A Success before the user accepts falls to the empty else branch and is ignored.
                result == RegisterResult.Success && acceptClicked -> {
                    Debug.Log.v(logTag, "onVerifyPermissions")
                    permissionController.onVerifyPermissions()
                }
                // handleRegisterError runs first and may start a background login refresh; then
                // the mapped message is shown and onRegisterError is called.
                result is RegisterResult.Failure && acceptClicked -> {
                    handleRegisterError(result)
                    val errorMessage: String = when (result.errorType) {
                        RegisterErrorType.NoGoogleToken -> requireContext().getString(R.string.cid_login_error_no_google_token)
                        RegisterErrorType.BadGoogleToken -> requireContext().getString(R.string.cid_login_error_bad_google_token)
                        RegisterErrorType.InvalidRequest -> requireContext().getString(R.string.cid_login_error_invalid_request)
                        RegisterErrorType.ToManyRequest -> requireContext().getString(R.string.cid_login_error_to_many_request)
                        RegisterErrorType.PushVerificationRequired -> requireContext().getString(R.string.cid_login_error_push_verification_required)
                        RegisterErrorType.PushVerificationFailed -> requireContext().getString(R.string.cid_login_error_push_verification_failed)
                        RegisterErrorType.SendFirstLaunch -> requireContext().getString(R.string.cid_login_error_first_launch)
                        RegisterErrorType.Other -> {
                            // For Other, an extra toast about device time appears when automatic
                            // time is off, so the user sees two toasts.
                            if (!requireContext().isAutoTime) {
                                requireContext().toast(CallerIdSdk.getString(R.string.cid_check_you_device_time_and_try_again))
                            }
                            CallerIdSdk.getString(R.string.cid_login_error_other)
                        }
                        RegisterErrorType.NoServerTokenInResponse -> requireContext().getString(R.string.cid_login_error_no_server_token_in_responce)
                        // None uses the same generic message as Other, but without the device-time
                        // check.
                        RegisterErrorType.None -> CallerIdSdk.getString(R.string.cid_login_error_other)
                    }
                    requireContext().toast(errorMessage)
                    onRegisterError()
                }
                else -> {}
            }
        }

        // Cancels an earlier collection before starting another, so repeated calls do not stack
        // requestConsent triggers.
        collectJob?.cancel()

        // take(1) means requestConsent runs at most once per collection, on the first value of the
        // visibility flow, whatever that value is.
        collectJob = FlowWrapper(permissionController.visibilityFlow)
            .take(1)
            .doOnNext {
                requestConsent()
            }
            .launchIn(scope)

        // With no view or no flipper, no page listeners are rebound and the layout is not updated.
        when (val viewAnimator = view?.findViewById<ViewFlipper?>(R.id.viewFlipper)) {
            null -> {}
            else -> {
                // Rebinds the click listeners of the page currently shown, for example a
                // permission page restored by restoreDisplayedChild. For these pages the listeners
                // are otherwise attached only by the show…Screen methods.
                val displayedView = viewAnimator[viewAnimator.displayedChild]
                Debug.Log.v(TAG, "displayedView : $displayedView")

                when (displayedView.id) {
                    R.id.cid_draw_on_top_screen -> {
                        Debug.Log.v(TAG, "displayedView : cid_draw_on_top_screen")

                        val drawOnTopCloseButton =
                            viewFlipper.findViewById<View>(R.id.cid_draw_on_top_close_btn)
                        val turnOnTopPermissionButton =
                            viewFlipper.findViewById<View>(R.id.cid_turn_on_on_top_permission_btn)
                        val declineOnTopPermissionButton =
                            viewFlipper.findViewById<View>(R.id.cid_decline_draw_on_top_permission_btn)

                        // Goes back to the privacy-policy page by looking up its current index in
                        // the flipper.
                        val showPrivacyPolicyStep = {
                            viewFlipper.displayedChild =
                                viewFlipper.indexOfChild(viewFlipper.findViewById(R.id.cid_privacy_policy_screen))
                        }
                        drawOnTopCloseButton.setDebounceClickListener { showPrivacyPolicyStep() }
                        turnOnTopPermissionButton.setDebounceClickListener { permissionController.askOverlayPermission(this) }
                        declineOnTopPermissionButton.setDebounceClickListener { showPrivacyPolicyStep() }
                    }
                    R.id.cid_special_permissions_screen -> {
                        Debug.Log.v(TAG, "displayedView : cid_special_permissions_screen")

                        setupSpecialPermissionsScreen()
                    }
                    R.id.cid_autostart_permission_screen -> {
                        Debug.Log.v(TAG, "displayedView : cid_autostart_permission_screen")

                        setupAutoStartScreen()
                    }
                    // The privacy-policy page needs no extra listeners here; only its presence is
                    // logged.
                    R.id.cid_privacy_policy_screen -> {
                        Debug.Log.v(TAG,
                            "displayedView : cid_privacy_policy_screen: ${isPrivacyPolicyShown()}"
                        )
                    }
                }

                // Runs after the page listeners are set, for every page including ones not matched
                // above.
                setupLayout.updateLayout(view)
            }
        }
    }

    /**
     * A missing key or a null saved state gives -1, and the flipper keeps its default page. A
     * saved 2, for example, switches to child 2 without animation.
     */
    protected fun restoreDisplayedChild(view: View, savedInstanceState: Bundle?) {
        val viewAnimator = view.findViewById<ViewFlipper?>(R.id.viewFlipper)
        if (viewAnimator != null) {
            val displayedChild = savedInstanceState?.getInt(KEY_DISPLAYED_CHILD, -1) ?: -1

            if (displayedChild >= 0) {
                showChildWithAnimation(viewAnimator, displayedChild)
            }
        }
    }

    // Switches the child without animation and restores the animations afterwards
    private fun showChildWithAnimation(
        viewAnimator: ViewFlipper,
        displayedChild: Int
    ) {
        // When either animation is null the method returns before switching, so the displayed
        // child stays as it was.
        val inAnimation = viewAnimator.inAnimation ?: return
        val outAnimation = viewAnimator.outAnimation ?: return
        viewAnimator.inAnimation = null
        viewAnimator.outAnimation = null
        // Clears a restore still queued from an earlier switch before capturing this one.
        mainHandler.removeCallbacksAndMessages(null)
        viewAnimator.displayedChild = displayedChild
        // The restore is posted to the main looper, so it runs only after this switch has been
        // applied and the switch itself is not animated.
        mainHandler.post {
            viewAnimator.inAnimation = inAnimation
            viewAnimator.outAnimation = outAnimation
        }
    }

    /**
     * Styles the flipper, restores the saved page, registers page listeners, then applies the
     * optional CidSetupConfig overrides to each page.
     */
    protected open fun setupViews(view: View, setupConfig: CidSetupConfig?, savedInstanceState: Bundle?) {
        val viewAnimator = view.findViewById<ViewFlipper?>(R.id.viewFlipper)

        setupLayout.bindCallerIdImage(view)
        setupLayout.bindViewFlipper(viewAnimator)

        // Restores the page before the page listeners are added.
        restoreDisplayedChild(view, savedInstanceState)

        // Page listeners are added only when the slider mode is anything other than OnePage.
        if(setupLayout.sliderMode != PermissionSetupFlow.OnePage) {
            setupLayout.addPageListener(PageLayoutInitializer(view, setupLayout))
        }
        if(setupLayout.sliderMode != PermissionSetupFlow.OnePage) {
            setupLayout.addPageListener(PageVisibilityListener(view))
        }
        if(setupLayout.sliderMode != PermissionSetupFlow.OnePage) {
            setupLayout.addPageListener(PageSetupListener(view))
        }

        // A null config leaves every page with its layout defaults.
        if (setupConfig == null) {
            return
        }
        val privacyPolicyScreen = view.findViewById<ViewFlipper>(R.id.viewFlipper)
            .findViewById<View>(R.id.cid_privacy_policy_screen)
        val imagePrivacyPolicy = view.findViewById<ViewFlipper>(R.id.viewFlipper)
            .findViewById<ImageView>(R.id.cid_enhanced_caller_id_image)
        val acceptButton = view.findViewById<ViewFlipper>(R.id.viewFlipper)
            .findViewById<View>(R.id.cid_accept_button)
        // Each config field is optional, and a null field leaves the matching image or tint as the
        // layout defines it.
        setupConfig.setupImageResId?.let { imagePrivacyPolicy.setImageResource(it) }
        setupConfig.backgroundColor?.let { privacyPolicyScreen.setBackgroundTint(it.color) }
        setupConfig.positiveBtnColor?.let { acceptButton.setBackgroundTint(it.color) }

        configureDrawOnTopScreen(view, setupConfig)
        configureSpecialPermissionsScreen(view, setupConfig);
        configureAutoStartScreen(view, setupConfig);
    }

    /**
     * Applies the auto-start image, the shared background colour and the positive-button colour to
     * the auto-start page.
     */
    private fun configureAutoStartScreen(
        view: View,
        setupConfig: CidSetupConfig
    ) {
        val autoStartScreen = view.findViewById<ViewFlipper>(R.id.viewFlipper)
            .findViewById<View>(R.id.cid_autostart_permission_screen)
        val imageAutoStart = view.findViewById<ViewFlipper>(R.id.viewFlipper)
            .findViewById<ImageView>(R.id.cid_autostart_permissions_image)
        val allowAutoStartPermission = view.findViewById<ViewFlipper>(R.id.viewFlipper)
            .findViewById<View>(R.id.cid_autostart_permissions_allow_permission_btn)
        setupConfig.autoStartImageResId?.let {
            imageAutoStart.setImageResource(it)
        }
        setupConfig.backgroundColor?.let {
            autoStartScreen.setBackgroundTint(it.color)
        }
        setupConfig.positiveBtnColor?.let {
            allowAutoStartPermission.setBackgroundTint(it.color)
        }
    }

    /**
     * The special-permissions page takes its image from callerIdOnLockScreenImageResId, not from a
     * field of its own name.
     */
    private fun configureSpecialPermissionsScreen(
        view: View,
        setupConfig: CidSetupConfig
    ) {
        val specialPermissionsScreen = view.findViewById<ViewFlipper>(R.id.viewFlipper)
            .findViewById<View>(R.id.cid_special_permissions_screen)
        val imagePermissions = view.findViewById<ViewFlipper>(R.id.viewFlipper)
            .findViewById<ImageView>(R.id.cid_special_permissions_image)
        val allowSpecialPermission = view.findViewById<ViewFlipper>(R.id.viewFlipper)
            .findViewById<View>(R.id.cid_special_permissions_allow_permission_btn)
        setupConfig.callerIdOnLockScreenImageResId?.let {
            imagePermissions.setImageResource(it)
        }
        setupConfig.backgroundColor?.let {
            specialPermissionsScreen.setBackgroundTint(it.color)
        }
        setupConfig.positiveBtnColor?.let {
            allowSpecialPermission.setBackgroundTint(it.color)
        }
    }

    /**
     * Besides styling the draw-on-top page, it ends with updateLayout, so setupViews updates the
     * layout whenever a config is given.
     */
    private fun configureDrawOnTopScreen(view: View, setupConfig: CidSetupConfig) {
        Debug.Log.v("setupDrawOnTopView", "config $setupConfig")
        val flipperView = view.findViewById<ViewFlipper>(R.id.viewFlipper)
        val drawOnTopScreen = flipperView.findViewById<View>(R.id.cid_draw_on_top_screen)
        val imageDrawOnTop = flipperView.findViewById<ImageView>(R.id.cid_draw_on_top_image)
        val turnOnTopPermissionButton: MaterialButton = flipperView
            .findViewById(R.id.cid_turn_on_on_top_permission_btn)

        val drawOnTopImageResId = setupConfig.drawOnTopImageResId
        drawOnTopImageResId?.let { imageDrawOnTop.setImageResource(it) }

        val backgroundColor = setupConfig.backgroundColor
        backgroundColor?.let { drawOnTopScreen.setBackgroundTint(it.color) }

        val positiveBtnColor = setupConfig.positiveBtnColor
        positiveBtnColor?.let { turnOnTopPermissionButton.setBackgroundTint(it.color) }
        setupLayout.updateLayout(view)
    }

    /**
     * Binds the auto-start page's close, allow and skip buttons.
     */
    private fun setupAutoStartScreen() {
        val closeButton =
            viewFlipper.findViewById<View>(R.id.cid_autostart_permissions_icon_close)
        val allowPermissionBtn =
            viewFlipper.findViewById<View>(R.id.cid_autostart_permissions_allow_permission_btn)
        val skipPermissionBtn =
            viewFlipper.findViewById<View>(R.id.cid_autostart_permissions_skip_permission_btn)

        // Closing returns to the privacy-policy page when it is a child of the flipper; otherwise
        // setup is cancelled at the AutoStartPermission step.
        val closeFun = {
            if (isPrivacyPolicyShown()) {
                viewFlipper.displayedChild =
                    viewFlipper.indexOfChild(viewFlipper.findViewById(R.id.cid_privacy_policy_screen))
            } else {
                setCanceledWhen(CidSetupCanceledWhenStep.AutoStartPermission)
            }
        }

        // Continues the flow: it hides the permission container, reloads settings and asks the
        // permission controller to verify again, which moves on to the next step.
        val allowFun = {
            (requireActivity() as PermissionScreenNavigator).removePermissionsScreen()
            appSettingsPreference.reloadSettings()
            permissionController.onVerifyPermissions()
        }

        closeButton.setDebounceClickListener { closeFun() }
        allowPermissionBtn.setDebounceClickListener {
            // requestAutoStartPermission reports whether a request was launched; when it returns
            // false there is nothing to wait for, so the flow continues at once.
            val isUsed = permissionController.requestAutoStartPermission()
            if (!isUsed) allowFun()
        }
        // Skip continues exactly like a successful allow, without requesting anything.
        skipPermissionBtn.setDebounceClickListener { allowFun() }
    }

    /**
     * Same shape as the auto-start binding, but continuing resets onboarding rather than reloading
     * settings, and cancelling reports SpecialPermission.
     */
    private fun setupSpecialPermissionsScreen() {
        val closeButton =
            viewFlipper.findViewById<View>(R.id.cid_special_permissions_icon_close)
        val allowPermissionBtn =
            viewFlipper.findViewById<View>(R.id.cid_special_permissions_allow_permission_btn)
        val skipPermissionBtn =
            viewFlipper.findViewById<View>(R.id.cid_special_permissions_skip_permission_btn)

        val closeFun = {
            if (isPrivacyPolicyShown()) {
                viewFlipper.displayedChild =
                    viewFlipper.indexOfChild(viewFlipper.findViewById(R.id.cid_privacy_policy_screen))
            } else {
                setCanceledWhen(CidSetupCanceledWhenStep.SpecialPermission)
            }
        }

        val allowFun = {
            (requireActivity() as PermissionScreenNavigator).removePermissionsScreen()
            appSettingsPreference.resetOnboarding()
            permissionController.onVerifyPermissions()
        }

        closeButton.setDebounceClickListener { closeFun() }
        allowPermissionBtn.setDebounceClickListener {
            val isUsed = permissionController.requestSpecialPermissions()
            if (!isUsed) allowFun()
        }
        skipPermissionBtn.setDebounceClickListener { allowFun() }
    }

    /**
     * Reports to the activity the step at which the user left setup.
     */
    internal fun setCanceledWhen(canceledWhenStep: CidSetupCanceledWhenStep) {
        Debug.Log.v(logTag, "setCanceledWithCheck")
        (requireActivity() as CidSetupActivity).onResultCanceled(canceledWhenStep)
    }

    /**
     * NoGoogleToken, BadGoogleToken, InvalidRequest, ToManyRequest and NoServerTokenInResponse
     * trigger a login refresh. Every other failure type, and Success, changes nothing here.
     */
    protected open fun handleRegisterError(result: RegisterResult) {
        when (result) {
            is RegisterResult.Success -> {
                // nop
            }
            is RegisterResult.Failure -> {
                Debug.Log.v(logTag, "handleError: $result")

                when (result.errorType) {
                    RegisterErrorType.NoGoogleToken,
                    RegisterErrorType.BadGoogleToken,
                    RegisterErrorType.InvalidRequest,
                    RegisterErrorType.ToManyRequest,
                    RegisterErrorType.NoServerTokenInResponse -> {
                        Debug.Log.v(logTag, "clearSession")
                        // The refresh runs in scope on the IO context, so the observer returns
                        // without waiting for it.
                        scope.launch {
                            withIoContext {
                                loginController.refresh()
                            }
                        }
                    }
                    else -> {
                        // nop
                    }
                }
            }
        }
    }

    /**
     * Handles the accept press: it records acceptance, then either signs in, resets the view
     * model, verifies permissions, or goes straight to consent.
     */
    protected fun onAcceptClicked(fromChooseAccountForm: Boolean) {
        Debug.Log.v(logTag, "onAcceptClicked")
        // Set before any sign-in starts, so the register result produced by that sign-in passes
        // the acceptClicked gate in observeViewModel.
        acceptClicked = true

        privacySettingsRepository.setPrivacyPolicyAccepted(true)

        if (!fromChooseAccountForm) {
            // The continue event is tracked only for the main screen; sdk_permissions_view is
            // tracked in both cases.
            analyticsTracker.trackEvent("sdk_main_screen_clicked_continue")
        }

        analyticsTracker.trackEvent("sdk_permissions_view")

        val isRegistered = callerIdApiManager.isRegistered()
        val isForceLogin = requireActivity().intent?.getBooleanExtra(KEY_SETUP_FORCE_LOGIN, false) ?: false
        // The force-login extra comes from the activity intent. For example, with no extra and
        // overlay permission granted, shouldAutoLogin is true and sign-in is skipped even when the
        // user is not registered.
        val shouldAutoLogin = !isForceLogin && appSettingsPreference.isOverlayGranted()

        Debug.Log.v(logTag, "isForceLogin: " +
                (requireActivity().intent?.getBooleanExtra(KEY_SETUP_FORCE_LOGIN, false) ?: false)
        )
        if (!isRegistered && !shouldAutoLogin) {
            val isLoggedToGoogle = callerIdApiManager.isLoggedInToGoogle()
            Debug.Log.v(logTag, "isLoggedToGoogle: $isLoggedToGoogle")
            if (!isLoggedToGoogle) {
                Debug.Log.v(logTag, "onGoogleSignIn")
                // For games, signIn is delayed until silentLoginManager.state emits its first
                // value, which lets a silent login started by trySilentRegister settle first.
                if (applicationType.isGame()) {
                    Debug.Log.v(logTag, "onGoogleSignIn: silentLoginManager: waitIdle")
                    silentLoginJob?.cancel()
                    silentLoginJob = DoOnNextFlow(StateFlowWrapper(silentLoginManager.state).take(1))
                        .doOnNext {
                            Debug.Log.v(logTag, "onGoogleSignIn: onSignIn for game")
                            loginController.signIn(requireActivity())
                        }
                        .launchIn(scope)
                } else {
                    Debug.Log.v(logTag, "onGoogleSignIn: onSignIn")
                    loginController.signIn(requireActivity())
                }
                return
            } else {
                // Already logged in to Google but not registered: only the view model is reset,
                // and neither permissions nor consent are reached from this call.
                viewModel.reset()
                return
            }
        }

        // When the permission UI is not visible, permissions are verified; when it is visible, the
        // flow goes straight to consent.
        if (!permissionController.isVisible) {
            Debug.Log.v(logTag, "onVerifyPermissions")
            permissionController.onVerifyPermissions()
        } else {
            requestConsent()
        }
    }

    /**
     * True when a view exists and the privacy-policy page is a child of the flipper at any index,
     * whether or not it is the page currently displayed.
     */
    fun isPrivacyPolicyShown(): Boolean {
        return view != null
                && viewFlipper.indexOfChild(viewFlipper.findViewById(R.id.cid_privacy_policy_screen)) >= 0
    }

    /**
     * Uses the same registration and force-login checks as onAcceptClicked, but only starts the
     * silent login manager and never signs in interactively.
     */
    fun trySilentRegister() {
        Debug.Log.v(logTag, "trySilentRegister")

        val isRegistered = callerIdApiManager.isRegistered()
        val isForceLogin = requireActivity().intent?.getBooleanExtra(KEY_SETUP_FORCE_LOGIN, false) ?: false
        val shouldAutoLogin = !isForceLogin && appSettingsPreference.isOverlayGranted()

        if (!isRegistered && !shouldAutoLogin) {
            val isLoggedToGoogle = callerIdApiManager.isLoggedInToGoogle()
            Debug.Log.v(logTag, "isLoggedToGoogle: $isLoggedToGoogle")
            if (!isLoggedToGoogle) {
                silentLoginManager.init()
            }
        }
    }

    /**
     * Empty on the fragment; the other navigator methods call these on the host activity instead.
     */
    override fun showPermissionsScreen() {}

    override fun removePermissionsScreen() {}

    /**
     * Asks the activity to show the permission container, then switches to the privacy-policy page
     * without animation when that page is present.
     */
    final override fun showPrivacyPolicyScreen() {
        (requireActivity() as PermissionScreenNavigator).showPermissionsScreen()
        if (isPrivacyPolicyShown()) {
            showChildWithAnimation(
                viewFlipper,
                viewFlipper.indexOfChild(viewFlipper.findViewById(R.id.cid_privacy_policy_screen))
            )
        }
    }

    /**
     * Shows the flipper on the draw-on-top page and binds the same listeners that observeViewModel
     * binds when that page is restored.
     */
    override fun showDrawOnTopPermissionScreen() {
        Debug.Log.v(TAG, "showDrawOnTopPermissionScreen")

        (requireActivity() as PermissionScreenNavigator).showPermissionsScreen()
        viewFlipper.changeVisibility(View.VISIBLE)
        viewFlipper.displayedChild =
            viewFlipper.indexOfChild(viewFlipper.findViewById(R.id.cid_draw_on_top_screen))

        val drawOnTopCloseButton = viewFlipper.findViewById<View>(R.id.cid_draw_on_top_close_btn)
        val turnOnTopPermissionButton: View =
            viewFlipper.findViewById(R.id.cid_turn_on_on_top_permission_btn)
        val declineOnTopPermissionButton: View =
            viewFlipper.findViewById(R.id.cid_decline_draw_on_top_permission_btn)

        val showPrivacyPolicyStep = {
            viewFlipper.displayedChild =
                viewFlipper.indexOfChild(viewFlipper.findViewById(R.id.cid_privacy_policy_screen))
        }
        drawOnTopCloseButton.setDebounceClickListener { showPrivacyPolicyStep() }
        turnOnTopPermissionButton.setDebounceClickListener { permissionController.askOverlayPermission(this) }
        declineOnTopPermissionButton.setDebounceClickListener { showPrivacyPolicyStep() }
    }

    /**
     * Shows the flipper on the special-permissions page and binds its buttons.
     */
    override fun showSpecialPermissionsScreen() {
        (requireActivity() as PermissionScreenNavigator).showPermissionsScreen()
        viewFlipper.changeVisibility(View.VISIBLE)
        viewFlipper.displayedChild =
            viewFlipper.indexOfChild(viewFlipper.findViewById(R.id.cid_special_permissions_screen))
        setupSpecialPermissionsScreen()
    }

    /**
     * Shows the flipper on the auto-start page and binds its buttons.
     */
    override fun showAutoStartPermissionScreen() {
        (requireActivity() as PermissionScreenNavigator).showPermissionsScreen()
        viewFlipper.changeVisibility(View.VISIBLE)
        viewFlipper.displayedChild =
            viewFlipper.indexOfChild(viewFlipper.findViewById(R.id.cid_autostart_permission_screen))
        setupAutoStartScreen()
    }

    /**
     * Sends the same result code to both the activity result and the Unity bridge, tracks the
     * error event, and finishes the activity.
     */
    fun finishWithError() {
        Debug.Log.v(logTag, "setError")

        Debug.Log.d("Setup", "setResult setError")
        requireActivity().setResult(-2)
        CidUnityBridge.onSetupResult(-2)

        analyticsTracker.trackEvent("setup_flow_error")

        requireActivity().finish()
    }

    /**
     * Wraps the setup config for the fragment arguments under KEY_SETUP_CONFIG; the setupConfig
     * getter reads it back first.
     */
    @Parcelize
    data class Args(val config: CidSetupConfig) : Parcelable

    companion object {
        private const val TAG = "CallerIdBaseSetupFragment"
        private const val KEY_ACCEPT_CLICKED_KEY = "key-cid-key_accept_clicked"
        private const val KEY_DISPLAYED_CHILD = "key-cid-displayedChild"
        /**
         * Read from the activity's intent extras, not from the fragment arguments.
         */
        private const val KEY_SETUP_FORCE_LOGIN = "key_setup_force_login"
        private const val KEY_SETUP_CONFIG = "key-setup-config"
    }
}
