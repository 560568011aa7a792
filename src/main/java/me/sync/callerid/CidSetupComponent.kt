/*
 * Wires the setup activity's objects together by hand. Construction calls initialize, which gives
 * each binding field a memoized ProviderFactory keyed by a numeric id. The first get on a binding
 * runs ProviderFactory.get, which builds that object from app-wide objects in AppComponent and
 * from the sibling fields. One call can therefore build a whole chain of dependencies, all ending
 * at the activity held by ActivityModule. Built objects are then shared by every binding that asks
 * for them. The two create helpers and the applicationType getter instead produce a fresh value on
 * each call.
 */
package me.sync.callerid

import androidx.lifecycle.ViewModelProvider
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions.checkNotNullFromComponent
import dagger.internal.Preconditions.checkNotNullFromProvides
import javax.inject.Provider
import me.sync.callerid.ads.progress.CidSetupAdsLoadingDelegate
import me.sync.callerid.calls.debug.DebugDelegate
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupActivityDeps
import me.sync.callerid.sdk.ICidSetupAdsLoadingDelegate

/**
 * Activity-scoped graph built over one ActivityModule. Every binding is wrapped in DoubleCheck, so
 * each is created lazily and at most once per component instance.
 */
internal class CidSetupComponent(
    val appComponent: AppComponent,
    private val activityModule: ActivityModule,
): SdkSubcomponent {

    /**
     * Id 0, the top-level binding: its first get builds the activity delegate, the result
     * delegate, the dialog delegates and the ads loader along the way.
     */
    lateinit var setupDepsFactoryProvider: Provider<CidSetupActivityDeps>

    /**
     * Id 1; read only by the id 0 branch.
     */
    private lateinit var setupActivityDelegateProvider: Provider<CidSetupActivityDelegate2>

    /**
     * Id 14; read only by the interstitial delegate (id 13).
     */
    private lateinit var closeSetupConfirmDelegateProvider: Provider<CloseSetupConfirmDelegate>

    /**
     * Id 13; read only by the result delegate (id 12).
     */
    private lateinit var setupInterstitialDelegateProvider: Provider<SetupInterstitialDelegate>

    /**
     * Id 12; read only by the id 0 branch.
     */
    private lateinit var setupResultActivityDelegateProvider: Provider<SetupResultActivityDelegate>

    /**
     * Id 11; one instance is shared by ids 0, 1 and 13.
     */
    private lateinit var adsLoadingDelegateProvider: Provider<CidSetupAdsLoadingDelegate>

    /**
     * Id 4; most activity-level bindings, and the view model lookup, reach the activity through
     * this provider.
     */
    private lateinit var setupActivityProvider: Provider<CidSetupActivity>

    /**
     * Id 3; the same mode object goes to the styler, the activity delegate and the dialog
     * controllers with ids 7, 8 and 9.
     */
    lateinit var uiModeProvider: Provider<SetupMainUiModeProvider>

    /**
     * The styler of the setup screens.
     */
    lateinit var setupConfigProvider: Provider<SetupViewStyler>

    /**
     * Id 5; read only by the activity delegate (id 1).
     */
    private lateinit var consentRequesterProvider: Provider<ConsentRequester>

    /**
     * Id 6, declared as Startable but built as a ProgressDialogController.
     */
    private lateinit var setupProgressProvider: Provider<Startable>

    /**
     * Id 7, the Default special offer dialog.
     */
    private lateinit var specialOfferDialogDelegateProvider: Provider<SpecialOfferDialogDelegate>

    /**
     * Id 8, the Ship special offer dialog; it has the same type as the field above, so only the id
     * tells the two apart.
     */
    private lateinit var specialOfferShipDialogDelegateProvider: Provider<SpecialOfferDialogDelegate>

    /**
     * Id 9; built as a LoyalClubDialogController and used only by the activity delegate.
     */
    private lateinit var loyalClubDialogDelegateProvider: Provider<CallerIdBridge>

    /**
     * Id 10; the same instance is handed to ids 0, 1 and 13.
     */
    private lateinit var adsProgressDialogDelegateProvider: Provider<LifecycleAware>

    /**
     * Id 15; read only by the id 0 branch.
     */
    private lateinit var permissionPopupDialogDelegateProvider: Provider<CallScreenController2>

    /**
     * Id 16; read only by the id 0 branch.
     */
    private lateinit var setupResultDialogDelegateProvider: Provider<SimpleController>

    /**
     * The setup screen's controller under the three roles a setup fragment uses it in.
     */
    lateinit var permissionControllerProvider: Provider<ScreenBinder>

    /**
     * Id 18.
     */
    lateinit var loginControllerProvider: Provider<ViewController>

    /**
     * Id 19.
     */
    lateinit var consentControllerProvider: Provider<ConsentPresenter>

    /**
     * Id 20; memoized for this component's life, while the view model itself lives in the
     * activity's store.
     */
    lateinit var viewModelProvider: Provider<CallViewModel>

    /**
     * Must stay above the init block: Kotlin runs property initializers and init blocks in source
     * order, so otherwise initialize would pass null to every ProviderFactory.
     */
    private val component: CidSetupComponent = this

    init {
        // Runs during construction, so every lateinit field is set before anyone can read it; no
        // binding is built until a provider's get is called.
        initialize()
    }

    /**
     * Assignment order does not matter, because each factory runs only on its first get, and by
     * then every field is set. The graph must stay acyclic: a binding that reached itself would
     * re-enter its own factory before any value is stored.
     */
    private fun initialize() {
        // Each id must match its when branch in ProviderFactory.get; swapping two numbers would
        // hand a field an object of the wrong class.
        setupDepsFactoryProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 0))
        setupActivityDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 1))
        setupConfigProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 2))
        uiModeProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 3))
        setupActivityProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 4))
        consentRequesterProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 5))
        setupProgressProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 6))
        specialOfferDialogDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 7))
        specialOfferShipDialogDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 8))
        loyalClubDialogDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 9))
        adsProgressDialogDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 10))
        adsLoadingDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 11))
        setupResultActivityDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 12))
        setupInterstitialDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 13))
        closeSetupConfirmDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 14))
        permissionPopupDialogDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 15))
        setupResultDialogDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 16))
        permissionControllerProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 17))
        loginControllerProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 18))
        consentControllerProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 19))
        viewModelProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 20))
    }

    /**
     * Not memoized: each caller gets its own SetupLaunchHelper instance.
     */
    fun createSetupDeps(): SetupLaunchHelper {
        // Called by ids 1 and 12, so each of them gets its own helper rather than a shared one.
        return SetupLaunchHelper(
            context = appComponent.context,
            setupConfigProvider = appComponent.cidSetupConfigProvider.get(),
            gameSetupConfigProvider = appComponent.cidGameSetupConfigProvider.get()
        )
    }

    /**
     * A new one per call, over the app's preferences.
     */
    private fun createDebugDelegate(): DebugDelegate =
        DebugDelegate(
            internalSettingsRepository = appComponent.callerIdPreferences.get(),
            preference = appComponent.preferences.get()
        )

    /**
     * Re-read on every access, not cached. It throws NullPointerException if the config source has
     * no application type, and that fails whichever binding reads it first (ids 0, 1, 2, 10, 12,
     * 15 and 16 all do).
     */
    private val applicationType
        get() = checkNotNullFromComponent(appComponent.configSource.applicationType)

    // Builds the binding selected by providerId.
    private class ProviderFactory<T>(
        private val appComponent: AppComponent,
        private val component: CidSetupComponent,
        private val providerId: Int
    ): Provider<T> {

        // T is erased, so "as T" checks nothing here. A branch whose class does not fit its
        // field's type fails only where the caller uses the value; for example, id 6's
        // ProgressDialogController is checked against Startable only when setupProgressProvider's
        // value is used.
        @Suppress("UNCHECKED_CAST")
        override fun get(): T {
            // Valid ids are 0 to 20. Any other id throws AssertionError, so a new binding needs
            // both a branch and a field.
            return when (providerId) {
                // Through its chain this branch builds every id from 1 to 16: 1 pulls 2 to 11, 12
                // pulls 13, and 13 pulls 14, leaving only 17 to 20 untouched.
                0 -> CidSetupActivityDeps(
                    cidSetupActivityDelegate = component.setupActivityDelegateProvider.get(),
                    cidSetupResultActivityDelegate = component.setupResultActivityDelegateProvider.get(),
                    permissionSetupPopupDialogDelegate = component.permissionPopupDialogDelegateProvider.get(),
                    setupResultPopupDialogDelegate = component.setupResultDialogDelegateProvider.get(),
                    setupAdsProgressPopupDialogDelegate = component.adsProgressDialogDelegateProvider.get(),
                    activeActivity = appComponent.callActiveActivity.get(),
                    internalAnalyticsTracker = appComponent.internalAnalyticsTracker.get(),
                    setupAdsLoadingDelegate = component.adsLoadingDelegateProvider.get(),
                    applicationType = component.applicationType,
                ) as T

                // Calls createSetupDeps and createDebugDelegate, so this delegate gets its own
                // helper and debug delegate, not the ones given to ids 12 and 13.
                1 -> CidSetupActivityDelegate2(
                    appContext = appComponent.context,
                    setupViewController = appComponent.setupViewController.get(),
                    privacySettings = appComponent.privacySettingsRepository.get(),
                    settings = appComponent.callerIdSettings.get(),
                    setupConfigProvider = component.createSetupDeps(),
                    setupLayout = component.setupConfigProvider.get(),
                    applicationType = component.applicationType,
                    consentDelegate = component.consentRequesterProvider.get(),
                    analyticsTracker = appComponent.iAnalyticsTracker.get(),
                    orientationManager = appComponent.orientationManager.get(),
                    setupMainUiModeProvider = component.uiModeProvider.get(),
                    cidSetupPopupActivityController = appComponent.popupActivityController.get(),
                    specialOfferDialogDelegate = component.specialOfferDialogDelegateProvider.get(),
                    specialOfferShipDialogDelegate = component.specialOfferShipDialogDelegateProvider.get(),
                    specialOfferController = appComponent.specialOfferController.get(),
                    specialOfferShipController = appComponent.specialOfferShipController.get(),
                    loyalClubSetupDialogDelegate = component.loyalClubDialogDelegateProvider.get(),
                    setupAdsProgressPopupDialogDelegate = component.adsProgressDialogDelegateProvider.get(),
                    setupAdsLoadingDelegate = component.adsLoadingDelegateProvider.get(),
                    setupActivity = component.setupActivityProvider.get(),
                    debugDelegate = component.createDebugDelegate()
                ) as T

                // Throws NullPointerException on first get if the config source has no setup flow
                // type or text style.
                2 -> SetupViewStyler(
                    context = appComponent.context,
                    applicationType = component.applicationType,
                    gameSetupConfigProvider = appComponent.cidGameSetupConfigProvider.get(),
                    setupMainUiModeProvider = component.uiModeProvider.get(),
                    sliderMode = checkNotNullFromComponent(appComponent.configSource.setupFlowType),
                    setupUiMode = checkNotNullFromComponent(appComponent.configSource.textStyle),
                    sdkInternalSettingsRepository = appComponent.callerIdSettings.get()
                ) as T

                // Pulls the activity (id 4), so this provider, and everything built on it, needs
                // ActivityModule's activity to be a CidSetupActivity.
                3 -> SetupMainUiModeProvider(
                    appComponent.callerIdSettings.get(),
                    component.setupActivityProvider.get()
                ) as T

                // Root binding: every activity-typed binding reaches the activity through this
                // one memoized value.
                4 -> checkNotNullFromProvides(component.activityModule.activity as CidSetupActivity) as T

                // The ads consent delegate comes straight from AppComponent and is not memoized in
                // this component; this branch also builds the progress controller (id 6).
                5 -> ConsentRequester(
                    context = appComponent.context,
                    activity = component.setupActivityProvider.get(),
                    settingsRepository = appComponent.callerIdSettings.get(),
                    consentController = appComponent.createAdsConsentDelegate(),
                    setupProgress = component.setupProgressProvider.get()
                ) as T

                // Only ConsentRequester (id 5) reads this binding.
                6 -> ProgressDialogController(component.setupActivityProvider.get()) as T

                // Same class as id 8; only the offer controller and SpecialOfferType.Default set
                // it apart.
                7 -> SpecialOfferDialogController(
                    component.uiModeProvider.get(),
                    appComponent.specialOfferController.get(),
                    component.setupActivityProvider.get(),
                    SpecialOfferType.Default
                ) as T

                // Same class as id 7, built over the ship offer controller with
                // SpecialOfferType.Ship.
                8 -> SpecialOfferDialogController(
                    component.uiModeProvider.get(),
                    appComponent.specialOfferShipController.get(),
                    component.setupActivityProvider.get(),
                    SpecialOfferType.Ship
                ) as T

                9 -> LoyalClubDialogController(
                    component.uiModeProvider.get(),
                    component.setupActivityProvider.get()
                ) as T

                // Takes the same three arguments, in the same order, as ids 15 and 16.
                10 -> InterstitialAdDialogFragment(
                    appComponent.callerIdSettings.get(),
                    component.setupActivityProvider.get(),
                    component.applicationType
                ) as T

                11 -> CidSetupAdsLoadingDelegate(
                    context = appComponent.context,
                    adsConsentManager = appComponent.iCidAdsConsentManager.get(),
                    adsPrefsHelper = appComponent.adsPrefsHelper.get(),
                    interstitialAdLoader = appComponent.cidInterstitialAdLoader.get(),
                    appOpenAdLoader = appComponent.cidAppOpenAdLoader.get(),
                    repo = appComponent.callerIdSettings.get(),
                    activity = component.setupActivityProvider.get(),
                    analyticsTracker = appComponent.internalAnalyticsTracker.get()
                ) as T

                // Building this also builds id 13 and, through it, ids 11, 10 and 14.
                12 -> SetupResultActivityDelegate(
                    activity = component.setupActivityProvider.get(),
                    repo = appComponent.callerIdSettings.get(),
                    applicationType = component.applicationType,
                    updateConsentBeforePreloadUseCase = appComponent.updateConsentBeforePreloadUseCase.get(),
                    interstitialAdDelegate = component.setupInterstitialDelegateProvider.get(),
                    setupConfigProvider = component.createSetupDeps()
                ) as T

                // Gets its own DebugDelegate but the same ads loader and progress dialog instances
                // as the activity delegate.
                13 -> SetupInterstitialDelegate(
                    context = appComponent.context,
                    adsLoadingDelegate = component.adsLoadingDelegateProvider.get(),
                    setupAdsProgressPopupDialogDelegate = component.adsProgressDialogDelegateProvider.get(),
                    settingsRepository = appComponent.callerIdSettings.get(),
                    closeConfirmationDelegate = component.closeSetupConfirmDelegateProvider.get(),
                    debugDelegate = component.createDebugDelegate()
                ) as T

                // Needs only the settings repository, not the activity.
                14 -> CloseSetupConfirmDelegate(appComponent.callerIdSettings.get()) as T

                15 -> BaseCallerIdDialog(
                    appComponent.callerIdSettings.get(),
                    component.setupActivityProvider.get(),
                    component.applicationType
                ) as T

                16 -> SetupActivityHandler(
                    appComponent.callerIdSettings.get(),
                    component.setupActivityProvider.get(),
                    component.applicationType
                ) as T

                // Ids 17, 18 and 19 all return the app-level setup controller; only the role it
                // is typed as differs.
                17, 18, 19 -> checkNotNullFromProvides(appComponent.setupViewController.get()) as T

                // The view model lives in the activity's ViewModelStore, so a recreated activity
                // gets the registration in progress back.
                20 -> ViewModelProvider(
                    component.setupActivityProvider.get(),
                    LambdaViewModelFactory {
                        // Runs only when the activity's ViewModelStore has no RegisterUseCase yet;
                        // otherwise the stored instance is returned and this lambda is not called.
                        RegisterUseCase(appComponent.context, appComponent.cidCallerIdApiManager.get())
                    }
                ).get(RegisterUseCase::class.java) as T

                else -> throw AssertionError(providerId)
            }
        }
    }
}
