/*
 * Runs the after-call screen. It shows one of three content panels (regular, missed-call or
 * enable-permission), chosen from the injected args, and starts the presenter that goes with it.
 * It then slides the content holder up from below the screen. A lazily built ads controller is
 * attached in onCreateView, gets the ad container only when settings allow ads, and is then passed
 * pause, resume and destroy. Back press plays the reverse slide, and the call-event listener on
 * the view model is only set between onStart and onStop.
 */
package me.sync.callerid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.lifecycle.Observer
import com.makeramen.roundedimageview.RoundedImageView
import javax.inject.Inject
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.admob.sdk.AdViewContainer
import me.sync.admob.sdk.AdsPrefsHelper
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.callerid.calls.aftercall.view.missed.AfterCallMissedView
import me.sync.callerid.calls.aftercall.view.regular.AfterCallEnablePermissionView
import me.sync.callerid.calls.aftercall.view.regular.AfterCallView
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.setBackgroundColorTint
import me.sync.callerid.calls.common.setSdkProtectIcon
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.callerid.sdk.CallerIdSdk.CidSetupResult
import me.sync.callerid.sdk.CallerIdSdk.SetupLauncher
import me.sync.callerid.sdk.CidAfterCallActivity
import me.sync.callerid.sdk.CidAfterCallViewConfig
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.sdkcallerid.R

class AfterCallFragment2 : BaseCallerIdFragment() {

    @Inject
    lateinit var aggressiveModeManager: FragmentNavigator

    @Inject
    lateinit var checkTrackDailyEventUseCase: DailyAnalyticsTracker

    @Inject
    lateinit var viewModel: CallStateRepository

    @Inject
    lateinit var navigation: AfterCallNavigation

    @Inject
    lateinit var cidPhoneNumberHelper: CidPhoneNumberHelper

    @Inject
    lateinit var compositeAdLoader: IAdCompositeLoader

    @Inject
    lateinit var analyticsTracker: IAnalyticsTracker

    lateinit var setupLauncher: SetupLauncher
    lateinit var enablePermissionSetupLauncher: SetupLauncher

    @Inject
    lateinit var activeActivity: ActiveActivity
    
    @Inject
    lateinit var afterCallViewConfig: CidAfterCallViewConfig

    @Inject
    lateinit var applicationType: CidApplicationType

    @Inject
    lateinit var navigationHelper: CallActions

    @Inject
    lateinit var args: AfterCallViewModel.Arguments

    @Inject
    lateinit var sdkInternalSettingsRepository: CallerIdSettings

    @Inject
    lateinit var adsConsentManager: ICidAdsConsentManager

    @Inject
    lateinit var adsPrefsHelper: AdsPrefsHelper

    @Inject
    lateinit var adsViewStubAdapter: ViewFactory2

    @Inject
    lateinit var cidAdsRetention: AdPreloadPolicy

    /**
     * These lookups call requireView, so they must not be read before onCreateView has returned
     * the root view.
     */
    private val afterCallContent by unsafeLazy { requireView().findViewById<AfterCallView>(R.id.cid_after_call_content) }
    private val afterCallMissedContent by unsafeLazy { requireView().findViewById<AfterCallMissedView>(R.id.cid_after_missed_call_content) }
    private val afterCallEnablePermissionView by unsafeLazy { requireView().findViewById<AfterCallEnablePermissionView>(R.id.cid_after_call_enable_permission_view) }

    /**
     * Only one of the three presenters is started, in onViewCreated, using the same args checks
     * that set panel visibility.
     */
    private val afterCallPresenter by unsafeLazy {
        val view: AfterCallView = afterCallContent
        CallController(this, view, viewModel, afterCallViewConfig, analyticsTracker)
    }

    private val afterCallMissedPresenter by unsafeLazy {
        val view: AfterCallMissedView = afterCallMissedContent
        AfterCallPresenter(this, view, viewModel, afterCallViewConfig, analyticsTracker)
    }

    private val afterCallEnablePermissionPresenter by unsafeLazy {
        val view: AfterCallEnablePermissionView = afterCallEnablePermissionView
        AfterCallPermissionPresenter(this, view , viewModel, afterCallViewConfig, analyticsTracker, applicationType)
    }

    private val afterCallBackground by unsafeLazy { requireView().findViewById<View>(R.id.cid_after_call_background) }

    internal val fragmentHelper = unsafeLazy { FragmentWrapper(this) }

    /**
     * It is first read by attach() in onCreateView, and it gets the fragment's scope for its work.
     */
    internal val adsController: AfterCallAdsController by unsafeLazy {
        AfterCallAdsDelegate(
            fragment = this,
            consentDialog = AdLoadingListener(this),
            adViewContainer = AdContainerFinder(this),
            adsConsentManager = adsConsentManager,
            adsPrefsHelper = adsPrefsHelper,
            loader = compositeAdLoader,
            adsViewStubAdapter = adsViewStubAdapter,
            cidAdsRetention = cidAdsRetention,
            tracker = analyticsTracker,
            scope = scope
        )
    }

    override val layoutId: Int = R.layout.cid_fragment_after_call

    /**
     * This moves the holder down by the full screen height, the same offset slideInContent starts
     * from. With a 2400 px tall screen, translationY goes to 2400 over 250 ms, which puts the
     * content past the bottom edge before the end listener runs.
     */
    fun hideContent() {
        val contentHolder = requireView().findViewById<ViewGroup>(R.id.cid_after_call_content_holder)
        contentHolder.animate()
            .translationY(
                ScreenUtils.getScreenResolution(requireContext()).y.toFloat()
            )
            .setDuration(250L)
            .setInterpolator(AccelerateInterpolator())
            .setListener(
                onEnd = FinishActivityOnAnimationEnd(this)
            ).start()
    }

    /**
     * The view starts one screen height below its rest position and animates back to translationY
     * DEFAULT_VALUE (0) over 220 ms.
     */
    private fun slideInContent(view: View) {
        view.translationY =
            ScreenUtils.getScreenResolution(requireContext()).y.toFloat()
        view.animate()
            .translationY(DEFAULT_VALUE.toFloat())
            .setDuration(220L)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction(::onSlideInFinished)
            .start()
    }

    private fun onSlideInFinished() {
        adsController.onStop()
    }

    /**
     * The cast throws ClassCastException unless the host activity is a CidAfterCallActivity.
     */
    override fun inject() {
        val activity = (requireActivity() as CidAfterCallActivity)
        activity.component.inject(
            FragmentModule4(fragment = this)
        ).injectFragment(this)
    }

    /**
     * The exit animation starts, but the base result is still returned unchanged.
     */
    override fun onBackPressed(): Boolean {
        hideContent()
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Debug.Log.v("AfterCallFragment", "onCreate")
        super.onCreate(savedInstanceState)
        // On Success the view model starts listening, on Error it goes to onCallMute, and any
        // other result is ignored.
        setupLauncher = SetupLauncher.create(requireActivity()) { setupResult ->
            Debug.Log.d("Setup", "setupResult: $setupResult")
            when (setupResult) {
                CidSetupResult.Success -> viewModel.startListening()

                CidSetupResult.Error -> {
                    viewModel.onCallMute()
                }

                else -> {
                }
            }
        }

        // Success and Canceled both finish the host activity, and other results leave the screen
        // open.
        enablePermissionSetupLauncher = SetupLauncher.create(requireActivity()) { setupResult ->
            Debug.Log.d("Setup", "enablePermissionSetupLauncher: setupResult: $setupResult")
            when (setupResult) {
                CidSetupResult.Success -> requireActivity().finish()
                CidSetupResult.Canceled -> requireActivity().finish()
                else -> {
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Debug.Log.v("AfterCallFragment", "AfterCallFragment onCreateView")
        // requireNotNull throws IllegalArgumentException if the base class inflates no view.
        val rootView = requireNotNull(super.onCreateView(inflater, container, savedInstanceState))
        // attach() runs before onAdContainerReady further down, so the controller is set up before
        // it receives a container.
        adsController.attach()

        // Exactly one panel ends up visible, and enable-permission mode wins over missed-call. For
        // example, isMissedCall=true with isEnablePermissionMode=true shows only the permission
        // view.
        val isEnablePermissionMode = args.isEnablePermissionMode

        rootView.findViewById<View>(R.id.cid_after_call_content).visibility =
            if (!args.isMissedCall && !isEnablePermissionMode) View.VISIBLE else View.GONE
        rootView.findViewById<View>(R.id.cid_after_missed_call_content).visibility =
            if (args.isMissedCall && !isEnablePermissionMode) View.VISIBLE else View.GONE
        rootView.findViewById<View>(R.id.cid_after_call_enable_permission_view).visibility =
            if (isEnablePermissionMode) View.VISIBLE else View.GONE

        val logo = rootView.findViewById<RoundedImageView>(R.id.cid_ic_logo)
        logo.setSdkProtectIcon()

        val adsStub = rootView.findViewById<AdViewContainer>(R.id.cid_after_call_ads_stub)
        // The ad stub is tinted with the theme's main background colour.
        adsStub.setBackgroundColorTint(SdkTheme.get.getColor(requireContext(), "cid_theme_main_bg").color)

        // When ads are off, the controller stays attached but is never handed a container.
        if (sdkInternalSettingsRepository.shouldDisplayAds()) {
            adsController.onAdContainerReady(adsStub)
        } else {
            adsStub.changeVisibility(View.GONE)
        }

        return rootView
    }

    override fun onDestroyView() {
        // The ads controller is destroyed before the base view teardown.
        adsController.destroy()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        adsController.onPause()
    }
    
    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first one.
        viewModel.setBlocked(true)
        adsController.onResume()
    }

    override fun onStart() {
        super.onStart()
        // While the fragment is started, call events go to the navigation handler.
        viewModel.setCallEventListener(navigation)
    }

    override fun onStop() {
        super.onStop()
        // Clearing the listener stops call events from reaching navigation while the screen is not
        // started.
        viewModel.setCallEventListener(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        aggressiveModeManager.showFragment(this)

        val contentHolder = requireView().findViewById<ViewGroup>(R.id.cid_after_call_content_holder)
        slideInContent(contentHolder)

        // Because it is bound to viewLifecycleOwner, this observation ends when the view is
        // destroyed.
        viewModel.getCallTypeLiveData().observe(
            viewLifecycleOwner,
            BackgroundClickableHandler(this)
        )
        // Consume touches on the content so they don't reach the background
        requireView().findViewById<ViewGroup>(R.id.cid_after_call_content_holder)
            .setOnTouchListener { _, _ -> true }

        when {
            // The order is the same as the visibility checks in onCreateView, so the started
            // presenter belongs to the visible panel.
            args.isEnablePermissionMode -> afterCallEnablePermissionPresenter.start()
            args.isMissedCall -> afterCallMissedPresenter.start()
            else -> afterCallPresenter.start()
        }

        checkTrackDailyEventUseCase.trackDailyEvent()
    }

    class BackgroundClickableHandler(private val self: AfterCallFragment2) :
        Observer<Boolean?> {
        /**
         * Each change replaces the background click listener. A null value counts as not
         * clickable, because only true passes the == true check.
         */
        override fun onChanged(isBackgroundClickable: Boolean?) {
            Debug.Log.v("AfterCall", "isBackgroundClickable: $isBackgroundClickable")
            self.afterCallBackground.setDebounceClickListener(
                FinishOnClickAction(
                    isBackgroundClickable == true,
                    self
                )
            )
        }
    }

    companion object {
        /**
         * This is the resting translationY that slideInContent animates back to.
         */
        const val DEFAULT_VALUE = 0

        /**
         * This is the Bundle key that create() stores the phone number under.
         */
        private const val KEY_PHONE_NUMBER = "cid_key_phone_number"

        /**
         * The number also goes into the arguments; the screen itself takes its call from the
         * activity's intent.
         */
        fun create(phoneNumber: String?): AfterCallFragment2 =
            AfterCallFragment2().apply {
                arguments = Bundle().apply { putString(KEY_PHONE_NUMBER, phoneNumber) }
            }
    }
}
