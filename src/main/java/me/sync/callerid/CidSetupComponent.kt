package me.sync.callerid

import androidx.fragment.app.FragmentActivity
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
 * Activity-scoped graph built over one ActivityModule. Every binding except id 26 is wrapped in
 * DoubleCheck, so each is created lazily and at most once per component instance.
 */
internal class CidSetupComponent(
    private val appComponent: SdkComponentImpl,
    private val activityModule: ActivityModule,
): SdkSubcomponent {

    /**
     * Ids 1 and 2 share one instance: id 1 returns the memoized object built by id 2.
     */
    private lateinit var setupActivityDelegateImplProvider: Provider<CidSetupActivityDelegate2>

    private lateinit var screenBinderProvider: Provider<ScreenBinder>

    private lateinit var setupActivityDelegateProvider: Provider<CidSetupActivityDelegate>

    private lateinit var closeSetupConfirmDelegateProvider: Provider<CloseSetupConfirmDelegate>

    private lateinit var setupPermissionCheckerProvider: Provider<SetupPermissionChecker>

    private lateinit var setupInterstitialDelegateProvider: Provider<SetupInterstitialDelegate>

    private lateinit var cidSetupDelegateProvider: Provider<CidSetupDelegate>

    private lateinit var setupResultActivityDelegateProvider: Provider<SetupResultActivityDelegate>

    private lateinit var setupLauncherProvider: Provider<SetupLauncher>

    private lateinit var setupDepsFactoryProvider: Provider<CidSetupActivityDeps>

    private lateinit var adsLoadingDelegateProvider: Provider<CidSetupAdsLoadingDelegate>

    private lateinit var adsLoadingDelegateInterfaceProvider: Provider<ICidSetupAdsLoadingDelegate>

    private lateinit var setupActivityProvider: Provider<CidSetupActivity>

    private lateinit var uiModeProvider: Provider<SetupMainUiModeProvider>

    private lateinit var setupConfigProvider: Provider<SetupViewStyler>

    private lateinit var fragmentActivityProvider: Provider<FragmentActivity>

    private lateinit var setupDepsProvider: Provider<Startable>

    private lateinit var activityHelperProvider: Provider<ConsentRequester>

    private lateinit var viewControllerProvider: Provider<ViewController>

    private lateinit var primaryOfferDialogDelegateProvider: Provider<SpecialOfferDialogDelegate>

    private lateinit var secondaryOfferDialogDelegateProvider: Provider<SpecialOfferDialogDelegate>

    private lateinit var callerIdBridgeProvider: Provider<CallerIdBridge>

    private lateinit var lifecycleAwareProvider: Provider<LifecycleAware>

    private lateinit var simpleControllerProvider: Provider<SimpleController>

    private lateinit var callViewModelProvider: Provider<CallViewModel>

    private lateinit var viewModelProviderFactory: ProviderFactory<Any>

    private lateinit var consentPresenterProvider: Provider<ConsentPresenter>

    private lateinit var callScreenControllerProvider: Provider<CallScreenController2>

    /**
     * Handed to every ProviderFactory so bindings can reach sibling providers through this
     * component's fields.
     */
    private val component: CidSetupComponent = this

    init {
        initialize()
    }

    /**
     * Assignment order here does not matter: ProviderFactory reads these fields only inside get(),
     * never while being constructed. Each field must be set before the first get(), or lateinit
     * access throws. Running this from init ensures that.
     */
    private fun initialize() {
        setupActivityProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 5))
        uiModeProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 4))
        setupConfigProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 3))
        fragmentActivityProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 7))
        setupDepsProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 8))
        activityHelperProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 6))
        primaryOfferDialogDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 9))
        secondaryOfferDialogDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 10))
        callerIdBridgeProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 11))
        lifecycleAwareProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 12))
        adsLoadingDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 14))
        adsLoadingDelegateInterfaceProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 13))
        setupActivityDelegateImplProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 2))
        setupActivityDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 1))
        closeSetupConfirmDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 20))
        setupPermissionCheckerProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 19))
        setupInterstitialDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 18))
        cidSetupDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 17))
        setupResultActivityDelegateProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 16))
        setupLauncherProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 15))
        callScreenControllerProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 21))
        simpleControllerProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 22))
        setupDepsFactoryProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 0))
        screenBinderProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 23))
        viewControllerProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 24))
        // Deliberately not wrapped in DoubleCheck, so every get() builds a new RegisterUseCase.
        // Its only reader is id 25's ViewModel factory, which runs only when the activity's
        // ViewModelStore has no instance yet.
        viewModelProviderFactory = ProviderFactory(appComponent, component, 26)
        callViewModelProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 25))
        consentPresenterProvider = DoubleCheck.provider(ProviderFactory(appComponent, component, 27))
    }

    /**
     * Not memoized: ids 2 and 16 each get their own SetupLaunchHelper instance.
     */
    private fun createSetupDeps(): SetupLaunchHelper {
        return SetupLaunchHelper(
            context = appComponent.context,
            sdkConfig = appComponent.setupConfigProvider.get(),
            sdkGameConfig = appComponent.gameSetupConfigProvider.get()
        )
    }

    // Builds the binding selected by providerId.
    private class ProviderFactory<T>(
        private val appComponent: SdkComponentImpl,
        private val component: CidSetupComponent,
        private val providerId: Int
    ): Provider<T> {

        /**
         * T is erased, so a branch whose type does not match the field it feeds fails with
         * ClassCastException at the caller, not here.
         */
        @Suppress("UNCHECKED_CAST")
        override fun get(): T {
            // Valid ids are 0 to 27. Any other id throws AssertionError, so a new binding needs
            // both a branch and a field.
            return when (providerId) {
                // Id 0 pulls in most of the other activity-scoped bindings, so its first get()
                // triggers their creation too.
                0 -> CidSetupActivityDeps(
                    router = component.setupActivityDelegateProvider.get(),
                    launcher = component.setupLauncherProvider.get(),
                    screenBinder = component.callScreenControllerProvider.get(),
                    simpleController = component.simpleControllerProvider.get(),
                    lifecycleAware = component.lifecycleAwareProvider.get(),
                    activeActivityProvider = appComponent.activeActivityProvider.get(),
                    setupUiState = appComponent.setupUiStateProvider.get(),
                    adsLoadingDelegate = component.adsLoadingDelegateInterfaceProvider.get(),
                    applicationType = checkNotNullFromComponent(appComponent.sdkDependencies.applicationType()),
                ) as T

                // Alias binding: it returns the same instance id 2 memoized, checked to be
                // non-null. Ids 13, 15, 17 and 19 follow the same pattern for 14, 16, 18 and 20.
                1 -> checkNotNullFromProvides(component.setupActivityDelegateImplProvider.get()) as T

                // Built once per component. Its DebugDelegate is a separate object from the one id
                // 18 creates.
                2 -> CidSetupActivityDelegate2(
                    context = appComponent.context,
                    spamBlockerSettings = appComponent.setupDialogControllerProvider.get(),
                    setupPrivacyMode = appComponent.privacySettingsRepositoryProvider.get(),
                    callerIdSettings = appComponent.callerIdSettingsProvider.get(),
                    setupDeps = component.createSetupDeps(),
                    setupConfig = component.setupConfigProvider.get(),
                    applicationType = checkNotNullFromComponent(appComponent.sdkDependencies.applicationType()),
                    activityHelper = component.activityHelperProvider.get(),
                    analyticsTracker = appComponent.analyticsTrackerProvider.get(),
                    orientationManager = appComponent.orientationManagerProvider.get(),
                    uiModeProvider = component.uiModeProvider.get(),
                    popupActivityController = appComponent.popupActivityControllerProvider.get(),
                    primaryOfferDialogDelegate = component.primaryOfferDialogDelegateProvider.get(),
                    secondaryOfferDialogDelegate = component.secondaryOfferDialogDelegateProvider.get(),
                    primaryUiMode = appComponent.specialOfferControllerProvider.get(),
                    secondaryUiMode = appComponent.specialOfferShipControllerProvider.get(),
                    setupPermissionChecker = component.callerIdBridgeProvider.get(),
                    lifecycleAware = component.lifecycleAwareProvider.get(),
                    adsLoadingDelegate = component.adsLoadingDelegateInterfaceProvider.get(),
                    setupState = component.setupActivityProvider.get(),
                    debugDelegate = DebugDelegate(
                        internalSettingsRepository = appComponent.preferencesStoreProvider.get(),
                        preference = appComponent.preferences.get()
                    )
                ) as T

                // pageMode and shutdownParams are also null-checked, so a null from the SDK
                // dependencies throws on first use of this styler.
                3 -> SetupViewStyler(
                    context = appComponent.context,
                    applicationType = checkNotNullFromComponent(appComponent.sdkDependencies.applicationType()),
                    sdkGameConfig = appComponent.gameSetupConfigProvider.get(),
                    uiModeProvider = component.uiModeProvider.get(),
                    pageMode = checkNotNullFromComponent(appComponent.sdkDependencies.pageMode()),
                    shutdownParams = checkNotNullFromComponent(appComponent.sdkDependencies.shutdownParams()),
                    callerIdSettings = appComponent.callerIdSettingsProvider.get()
                ) as T

                // Depends on id 5, so resolving the UI mode also resolves the activity binding.
                4 -> SetupMainUiModeProvider(
                    callerIdSettings = appComponent.callerIdSettingsProvider.get(),
                    setupActivity = component.setupActivityProvider.get()
                ) as T

                // Root binding: ids 4, 7, 14, 16 and 25 all reach the activity through this one
                // memoized value.
                5 -> ActivityFactory.provideActivity(component.activityModule) as T

                6 -> ConsentRequester(
                    context = appComponent.context,
                    activity = component.fragmentActivityProvider.get(),
                    callerIdSettings = appComponent.callerIdSettingsProvider.get(),
                    sdkConfig = appComponent.spamBlockerConfig(),
                    setupResultActivityDelegate = component.setupDepsProvider.get()
                ) as T

                // Built from the module and the id 5 activity, so both must refer to a usable
                // activity when this is first requested.
                7 -> FragmentActivityFactory.provideFragmentActivity(
                    component.activityModule,
                    component.setupActivityProvider.get()
                ) as T

                // Ids 8 to 12, 21 and 22 read activityModule.activity directly instead of going
                // through id 5.
                8 -> checkNotNullFromProvides(
                    ProgressDialogController(component.activityModule.activity)
                ) as T

                9 -> checkNotNullFromProvides(
                    MainUiModeController(
                        component.uiModeProvider.get(),
                        appComponent.specialOfferControllerProvider.get(),
                        component.activityModule.activity
                    )
                ) as T

                10 -> checkNotNullFromProvides(
                    SecondaryUiModeController(
                        component.uiModeProvider.get(),
                        appComponent.specialOfferShipControllerProvider.get(),
                        component.activityModule.activity
                    )
                ) as T

                11 -> checkNotNullFromProvides(
                    SetupPermissionController(
                        component.uiModeProvider.get(),
                        component.activityModule.activity
                    )
                ) as T

                12 -> checkNotNullFromProvides(
                    SetupUseCaseFactory(
                        appComponent.callerIdSettingsProvider.get(),
                        component.activityModule.activity,
                        checkNotNullFromComponent(appComponent.sdkDependencies.applicationType())
                    )
                ) as T

                // The concrete delegate (id 14) and this interface binding resolve to one shared
                // object.
                13 -> checkNotNullFromProvides(
                    component.adsLoadingDelegateProvider.get()
                ) as T

                14 -> CidSetupAdsLoadingDelegate(
                    context = appComponent.context,
                    adsConsentManager = appComponent.adsConsentManagerProvider.get(),
                    adsPrefsHelper = appComponent.adsPrefsHelperProvider.get(),
                    interstitialLoader = appComponent.interstitialAdLoaderProvider.get(),
                    appOpenLoader = appComponent.appOpenAdLoaderProvider.get(),
                    callerIdSettings = appComponent.callerIdSettingsProvider.get(),
                    setupState = component.setupActivityProvider.get(),
                    setupUiState = appComponent.setupUiStateProvider.get()
                ) as T

                15 -> checkNotNullFromProvides(
                    component.setupResultActivityDelegateProvider.get()
                ) as T

                16 -> SetupResultActivityDelegate(
                    activity = component.setupActivityProvider.get(),
                    callerIdSettings = appComponent.callerIdSettingsProvider.get(),
                    applicationType = checkNotNullFromComponent(appComponent.sdkDependencies.applicationType()),
                    cleanupEventSource = appComponent.cleanupEventSourceProvider.get(),
                    setup = component.cidSetupDelegateProvider.get(),
                    setupDeps = component.createSetupDeps()
                ) as T

                17 -> checkNotNullFromProvides(
                    component.setupInterstitialDelegateProvider.get()
                ) as T

                18 -> SetupInterstitialDelegate(
                    context = appComponent.context,
                    adsLoadingDelegate = component.adsLoadingDelegateInterfaceProvider.get(),
                    setupLifecycle = component.lifecycleAwareProvider.get(),
                    callerIdSettings = appComponent.callerIdSettingsProvider.get(),
                    permissionChecker = component.setupPermissionCheckerProvider.get(),
                    debugDelegate = DebugDelegate(
                        internalSettingsRepository = appComponent.preferencesStoreProvider.get(),
                        preference = appComponent.preferences.get()
                    )
                ) as T

                19 -> checkNotNullFromProvides(
                    component.closeSetupConfirmDelegateProvider.get()
                ) as T

                20 -> CloseSetupConfirmDelegate(
                    callerIdSettings = appComponent.callerIdSettingsProvider.get()
                ) as T

                21 -> checkNotNullFromProvides(
                    SetupHelperUseCase(
                        appComponent.callerIdSettingsProvider.get(),
                        component.activityModule.activity,
                        checkNotNullFromComponent(appComponent.sdkDependencies.applicationType())
                    )
                ) as T

                22 -> checkNotNullFromProvides(
                    SetupActivityHandler(
                        appComponent.callerIdSettingsProvider.get(),
                        component.activityModule.activity,
                        checkNotNullFromComponent(appComponent.sdkDependencies.applicationType())
                    )
                ) as T

                // Ids 23, 24 and 27 all return whatever the app-level
                // setupDialogControllerProvider yields. Only the cast differs between them.
                23 -> checkNotNullFromProvides(
                    appComponent.setupDialogControllerProvider.get()
                ) as T

                24 -> checkNotNullFromProvides(
                    appComponent.setupDialogControllerProvider.get()
                ) as T

                26 -> RegisterUseCase(
                    context = appComponent.context,
                    callerIdManager = appComponent.callerIdManagerProvider.get(),
                    spamBlockerSettings = appComponent.setupDialogControllerProvider.get()
                ) as T

                // The ViewModel lives in the activity's ViewModelStore, so id 26 runs only when no
                // RegisterUseCase is stored there yet. The result is then cached by DoubleCheck
                // for this component.
                25 -> checkNotNullFromProvides(
                    ViewModelProvider(
                        component.setupActivityProvider.get(),
                        LambdaViewModelFactory(
                            ViewModelStoreAdapter(component.viewModelProviderFactory)
                        )
                    ).get(RegisterUseCase::class.java) as CallViewModel
                ) as T

                27 -> checkNotNullFromProvides(
                    appComponent.setupDialogControllerProvider.get()
                ) as T

                else -> throw AssertionError(providerId)
            }
        }
    }
}
