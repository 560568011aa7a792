/*
 * Shows the after-SMS screen. Its dependencies come from the hosting activity's component. The
 * content holder slides up from below when the view is created, and slides down before the
 * activity is finished. Ad loading goes to the controller, whose attach, pause, resume and destroy
 * calls follow the fragment's own lifecycle. The shared view model gets the navigation only
 * between onStart and onStop, and each liveDuration emission installs a new background click
 * handler. Most views and helpers are lazies that call requireView or read injected fields, so
 * inject must run first and the view must exist before they are touched.
 */
package me.sync.callerid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import com.makeramen.roundedimageview.RoundedImageView
import javax.inject.Inject
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.admob.sdk.AdViewContainer
import me.sync.admob.sdk.AdsPrefsHelper
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.callerid.calls.aftersms.view.AfterSmsView
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.setBackgroundColorTint
import me.sync.callerid.calls.common.setSdkProtectIcon
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.callerid.sdk.CidAfterSmsActivity
import me.sync.callerid.sdk.CidAfterSmsViewConfig
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.sdkcallerid.R

internal class AfterSmsFragment : BaseCallerIdFragment() {

    /**
     * One view model object serves every role here: it takes the screening flag and the
     * navigation, emits liveDuration, and is handed to the presenter.
     */
    @Inject
    lateinit var viewModel: CallScreenController

    @Inject
    lateinit var navigation: AfterCallNavigation

    @Inject
    lateinit var phoneNumberHelper: CidPhoneNumberHelper

    @Inject
    lateinit var compositeAdLoader: IAdCompositeLoader

    @Inject
    lateinit var analyticsTracker: IAnalyticsTracker

    @Inject
    lateinit var afterSmsViewConfig: CidAfterSmsViewConfig

    @Inject
    lateinit var appState: CallActions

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
     * Given this fragment once in each onViewCreated, before the slide-in starts.
     */
    @Inject
    lateinit var aggressiveModeManager: FragmentNavigator

    /**
     * Called once per view creation, as the last step of onViewCreated.
     */
    @Inject
    lateinit var checkTrackDailyEventUseCase: DailyAnalyticsTracker

    /**
     * Throws ClassCastException if the hosting activity is not a CidAfterSmsActivity.
     */
    override fun inject() {
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity.
        val activity = requireActivity()
        val fragmentComponent = (activity as CidAfterSmsActivity).component
            .afterSmsFragmentComponent(AfterSmsFragmentModule(this))
        fragmentComponent.inject(this)
        fragmentComponent.inject(this)
    }

    override val layoutId: Int
        get() = layoutResId

    /**
     * This only starts the slide-out animation. The result of super is returned without waiting
     * for the animation to finish.
     */
    override fun onBackPressed(): Boolean {
        dismissContent()
        return super.onBackPressed()
    }

    internal fun dismissContent() {
        // requireView throws once the view is destroyed, so a back press or background tap has to
        // arrive while the view still exists.
        val contentHolder: ViewGroup = requireView().findViewById(R.id.cid_after_sms_content_holder)
        // Slides the content down by the full screen height over 250 ms.
        contentHolder.animate()
            .translationY(ScreenUtils.getScreenResolution(requireContext()).y.toFloat())
            .setDuration(250)
            .setInterpolator(AccelerateInterpolator())
            .setListener(null, null, { activity?.finish() })
            .start()
    }

    // Swallows touches on the content so they don't reach the background
    private fun consumeTouch(v: View?, event: MotionEvent?): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        Debug.Log.v("AfterCallFragment", "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Debug.Log.v("AfterCallFragment", "AfterCallFragment onCreateView")
        val result = super.onCreateView(inflater, container, savedInstanceState)
        // Throws if the base class created no view.
        val layout = requireNotNull(result)
        // The controller is set up before it is asked to show ads below.
        controller.attach()

        val content: View = layout.findViewById(R.id.cid_after_sms_content)
        // The content view is made visible here, whatever visibility the layout gives it.
        content.visibility = View.VISIBLE

        val logo = layout.findViewById<RoundedImageView>(R.id.cid_ic_logo)
        logo.setSdkProtectIcon()

        val baseContainer = layout.findViewById<AdViewContainer>(R.id.cid_after_sms_ads_stub)
        // The container is tinted with the theme colour named cid_theme_main_bg before any ad can
        // be placed in it.
        baseContainer.setBackgroundColorTint(SdkTheme.require().getColor(requireContext(), "cid_theme_main_bg").color)
        // Ads load only when settings allow it. Otherwise the ad container is hidden.
        if (sdkInternalSettingsRepository.shouldDisplayAds()) {
            controller.onAdContainerReady(baseContainer)
        } else {
            // GONE, not INVISIBLE, so the empty container takes no room in the layout.
            baseContainer.changeVisibility(View.GONE)
        }
        // Returned with the ads decision already made, before onViewCreated starts the slide-in.
        return layout
    }

    override fun onDestroyView() {
        // Controller cleanup runs while the view still exists, before super tears it down.
        controller.destroy()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The controller pauses after the fragment does, and in onResume it also resumes after the
        // fragment.
        controller.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Screening is marked active on every resume; no method of this fragment sets it back to
        // false.
        viewModel.setScreeningActive(true)
        controller.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Navigation is attached only between onStart and onStop. Passing null in onStop detaches
        // it.
        viewModel.handleEvent(navigation)
    }

    override fun onStop() {
        super.onStop()
        viewModel.handleEvent(null)
    }


    @Suppress("NestedLambdaShadowedImplicitParameter")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        aggressiveModeManager.showFragment(this)
        val contentHolder = requireView().findViewById<ViewGroup>(R.id.cid_after_sms_content_holder)
        // The slide-in runs on every view creation, so a recreated view, for example after a
        // configuration change, slides up again.
        slideInView(contentHolder)

        // Each emission replaces the background click handler with one built for the new value.
        // Observing on viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.liveDuration
            .observe(viewLifecycleOwner) { isBackgroundClickable ->
                Debug.Log.v("AfterCall", "isBackgroundClickable: $isBackgroundClickable")
                // Each handler keeps the value it was built with, so only a later emission can
                // change whether background taps dismiss the screen.
                afterCallBackground.setDebounceClickListener(BackgroundClickHandler(isBackgroundClickable, this))
            }

        // Touches on the content are swallowed here so they never reach the background click
        // handler.
        requireView()
            .findViewById<ViewGroup>(R.id.cid_after_sms_content_holder)
            .setOnTouchListener(::consumeTouch)

        // The first access creates the presenter here, after the view exists, because its lazy
        // views call requireView.
        afterCallPresenter.setupClickListeners()
        afterCallPresenter.observeViewModel()

        checkTrackDailyEventUseCase.trackDailyEvent()
    }

    /**
     * Runs as the end action of the slide-in in slideInView and forwards to the controller's
     * onStop.
     */
    private fun onDismissAnimationEnd() {
        controller.onStop()
    }


    private fun slideInView(view: View) {
        // Starts one screen height below its final place, then slides up over 220 ms. The end
        // action tells the controller the content is shown.
        view.translationY = ScreenUtils.getScreenResolution(requireContext()).y.toFloat()
        view.animate()
            .translationY(0f)
            .setDuration(220)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                // withEndAction runs only when the animation finishes normally, so a cancelled
                // slide-in does not reach the controller.
                onDismissAnimationEnd()
            }
            .start()
    }

    /**
     * These lazies resolve on first access and keep that result. requireView throws if one is
     * touched before the view is created.
     */
    private val afterCallContent by unsafeLazy {
        requireView().findViewById<AfterSmsView>(R.id.cid_after_sms_content)
    }

    private val afterCallPresenter by unsafeLazy {
        // Building the presenter also resolves afterCallContent, so the first presenter access
        // finds the content view as well.
        AfterSmsPresenter(this, afterCallContent, viewModel, afterSmsViewConfig, analyticsTracker)
    }

    private val afterCallBackground by unsafeLazy {
        requireView().findViewById<View>(R.id.cid_after_sms_background)
    }

    internal val contentAdapter by unsafeLazy {
        FragmentWrapper(this)
    }

    /**
     * Built on first access, which happens in onCreateView.
     */
    internal val controller: CompositeListener by unsafeLazy {
        // Every argument here except the fragment helpers is an injected lateinit field, so
        // touching controller before inject has run throws UninitializedPropertyAccessException.
        AfterCallAdsDelegate(
            fragment = this,
            consentDialog = AdsConsentControllerFactory(this),
            adViewContainer = AdContainerLookupLambda(this),
            adsConsentManager = adsConsentManager,
            adsPrefsHelper = adsPrefsHelper,
            loader = compositeAdLoader,
            adsViewStubAdapter = adsViewStubAdapter,
            cidAdsRetention = cidAdsRetention,
            tracker = analyticsTracker,
            scope = scope
        )
    }

    companion object {
        const val defaultValue = 0

        /**
         * Key under which create stores the message in the fragment's arguments.
         */
        private const val KEY_SMS_MESSAGE = "cid_key_sms_message"

        /**
         * The view model reads the message from the activity; the fragment keeps it only in its
         * arguments.
         */
        fun create(smsMessage: SmsMessage2): AfterSmsFragment = AfterSmsFragment().apply {
            // putParcelable requires SmsMessage2 to be Parcelable. The arguments bundle is kept
            // when the system recreates the fragment, so the message survives that.
            arguments = Bundle().apply { putParcelable(KEY_SMS_MESSAGE, smsMessage) }
        }
    }

    /**
     * Read by layoutId. It is set at construction, before any view is inflated.
     */
    val layoutResId = R.layout.cid_fragment_after_sms
}
