/*
 * Dagger-style component, written out by hand, that fills the fields of an AfterCallFragment2 from
 * the app component, the after-call activity component and a fragment module. Construction builds
 * two memoised providers: id 1 for the module's fragment and id 0 for a FragmentCallerActions
 * built around that fragment. SwitchingProvider picks which object to build from its id.
 * injectFragment reads from these providers and from the component providers, so it depends on the
 * init block having run first.
 */
package me.sync.callerid

import androidx.fragment.app.Fragment
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import javax.inject.Provider

internal class FragmentInjector(
    private val appComponent: AppComponent,
    private val activityComponent: AfterCallActivityComponent,
    private val module: FragmentModule4,
) {

    /**
     * Runs during construction, so both lateinit providers are set before any injectFragment call.
     * The properties below have no initializers that could overwrite these assignments.
     */
    init {
        initProviders()
    }

    private lateinit var fragmentProvider: Provider<Fragment>

    private lateinit var navigationProvider: Provider<CallerIdUi>

    @Suppress("UNCHECKED_CAST")
    private fun initProviders() {
        // DoubleCheck builds each object on the first get() and returns that same instance
        // afterwards. So for one injector, the fragment and the navigation object are each built
        // at most once.
        this.fragmentProvider =
            DoubleCheck.provider(SwitchingProvider<Fragment>(this, 1))
        this.navigationProvider =
            DoubleCheck.provider(SwitchingProvider<CallerIdUi>(this, 0))
    }

    private class SwitchingProvider<T : Any>(
        private val injector: FragmentInjector,
        private val id: Int,
    ) : Provider<T> {

        @Suppress("UNCHECKED_CAST")
        override fun get(): T =
            when (id) {
                // Id 0 reads fragmentProvider, which initProviders assigns before any get() can
                // run. The CallActions built here is a separate instance from the one
                // injectFragment creates for navigationHelper.
                0 -> Preconditions.checkNotNullFromProvides(
                    FragmentCallerActions(
                        fragment = injector.fragmentProvider.get(),
                        activityNavigation = CallActions(
                            activity = injector.activityComponent.fragmentActivityProvider.get(),
                            phoneNumberHelper = injector.appComponent.phoneNumberHelper.get(),
                            simCardManager = injector.appComponent.simCardManager.get(),
                            checkPermissionUseCase = injector.appComponent.permissionChecker(),
                            permission = injector.appComponent.permissionManager.get()
                        ),
                        permission = injector.appComponent.permissionManager.get(),
                        settingsRouter = injector.appComponent.cidSettingsRouter.get()
                    )
                )

                // checkNotNullFromProvides throws if the module's fragment is null. Any id other
                // than 0 or 1 throws AssertionError.
                1 -> Preconditions.checkNotNullFromProvides(injector.module.fragment)
                else -> throw AssertionError(id)
            } as T
    }

    public fun injectFragment(fragment: Fragment) {
        // Any fragment that is not an AfterCallFragment2 throws ClassCastException here, before
        // any field is set.
        val instance = fragment as AfterCallFragment2

        instance.viewModel = activityComponent.viewModelProvider.get()
        // Because the provider is memoised, repeated injections through this injector share one
        // FragmentCallerActions.
        instance.navigation = this@FragmentInjector.navigationProvider.get()

        instance.cidPhoneNumberHelper = this@FragmentInjector.appComponent.phoneNumberHelper.get()
        instance.compositeAdLoader = this@FragmentInjector.appComponent.iAdCompositeLoader.get()

        instance.analyticsTracker = this@FragmentInjector.appComponent.iAnalyticsTracker.get()
        instance.activeActivity = this@FragmentInjector.appComponent.callActiveActivity.get()
        // checkNotNullFromComponent throws when the config source returns null for this value or
        // for applicationType.
        instance.afterCallViewConfig =
            Preconditions.checkNotNullFromComponent(appComponent.configSource.afterCallViewConfig)
        instance.applicationType = Preconditions.checkNotNullFromComponent(appComponent.configSource.applicationType)
        // Unlike navigation, navigationHelper gets a new CallActions on every injection.
        instance.navigationHelper = CallActions(
            this.activityComponent.fragmentActivityProvider.get(),
            this@FragmentInjector.appComponent.phoneNumberHelper.get(),
            this@FragmentInjector.appComponent.simCardManager.get(),
            this@FragmentInjector.appComponent.permissionChecker(),
            this@FragmentInjector.appComponent.permissionManager.get()
        )

        instance.args = activityComponent.useCaseProvider.get()
        instance.sdkInternalSettingsRepository =
            this@FragmentInjector.appComponent.callerIdSettings.get()
        instance.adsConsentManager = this@FragmentInjector.appComponent.iCidAdsConsentManager.get()
        instance.adsPrefsHelper = appComponent.adsPrefsHelper.get()
        instance.adsViewStubAdapter = this@FragmentInjector.appComponent.sdkAdapter.get()
        instance.cidAdsRetention = this@FragmentInjector.appComponent.adPreloadPolicy.get()
        instance.aggressiveModeManager =
            this@FragmentInjector.appComponent.systemBarsHider.get()
        instance.checkTrackDailyEventUseCase =
            this@FragmentInjector.appComponent.dailyAnalyticsTracker.get()
    }
}
