/*
 * Fills the fields of an AfterSmsFragment from an app component, an activity component and a
 * fragment module. The init block builds two memoized providers: one returns the module's
 * fragment, and the other builds the navigation object from that fragment, a new CallActions and
 * app-level services. inject reads most values directly from component providers and builds a
 * second CallActions for appState. Some provider gets and null checks are made with their results
 * discarded.
 */
package me.sync.callerid

import androidx.fragment.app.Fragment

import dagger.internal.DoubleCheck
import dagger.internal.Preconditions

import javax.inject.Provider

/**
 * Wires AfterSmsFragment by hand from the app component, the activity component and the
 * navigation module.
 */
internal class FragmentInjector2(
    private val appComponent: AppComponent,
    private val activityComponent: AfterSmsActivityComponent,
    private val module: AfterSmsFragmentModule,
) {

    /**
     * Self reference passed to each SwitchProvider so it can reach the components and the other
     * provider.
     */
    private val componentInstance = this

    /**
     * lateinit because it is assigned in init, and it is read back through the component when the
     * navigation is built.
     */
    private lateinit var fragmentProvider: Provider<Fragment>

    private lateinit var navigatorProvider: Provider<AfterCallNavigation>

    init {
        // Must run during construction, because inject and SwitchProvider read the lateinit
        // providers, which would throw if they were unset.
        initializeProviders()
    }

    private fun initializeProviders() {
        // DoubleCheck runs each SwitchProvider's get only once and returns the same instance
        // afterwards, and ids 1 and 0 pick the fragment and navigation branches.
        fragmentProvider = DoubleCheck.provider(SwitchProvider(componentInstance, 1))
        navigatorProvider = DoubleCheck.provider(SwitchProvider(componentInstance, 0))
    }

    fun inject(fragment: Fragment) {
        // Throws ClassCastException for any fragment other than AfterSmsFragment.
        val target = fragment as AfterSmsFragment
        target.viewModel = activityComponent.viewModelHolderProvider.get()
        target.navigation = navigatorProvider.get()
        target.phoneNumberHelper = appComponent.phoneNumberHelper.get()
        target.compositeAdLoader = appComponent.iAdCompositeLoader.get()
        target.analyticsTracker = appComponent.iAnalyticsTracker.get()
        // The value from this get is not assigned to the fragment.
        appComponent.callActiveActivity.get()
        // checkNotNullFromComponent throws when the after-SMS config is null, so injection fails
        // here.
        target.afterSmsViewConfig = Preconditions.checkNotNullFromComponent(
            appComponent.configSource.afterSmsViewConfig
        )
        // A new CallActions is built on every inject call, separate from the one inside the
        // navigation object.
        target.appState = CallActions(
            activityComponent.fragmentActivityProvider.get(),
            appComponent.phoneNumberHelper.get(),
            appComponent.simCardManager.get(),
            appComponent.permissionChecker(),
            appComponent.permissionManager.get(),
        )
        activityComponent.argumentsProvider.get()
        target.sdkInternalSettingsRepository = appComponent.callerIdSettings.get()
        target.adsConsentManager = appComponent.iCidAdsConsentManager.get()
        target.adsPrefsHelper = appComponent.adsPrefsHelper.get()
        target.adsViewStubAdapter = appComponent.sdkAdapter.get()
        target.cidAdsRetention = appComponent.adPreloadPolicy.get()
        target.aggressiveModeManager = appComponent.systemBarsHider.get()
        // Only checks that applicationType is not null, and the value is dropped.
        Preconditions.checkNotNullFromComponent(
            appComponent.configSource.applicationType
        )
        appComponent.permissionChecker()
        target.checkTrackDailyEventUseCase = appComponent.dailyAnalyticsTracker.get()
    }

    /**
     * Its get dispatches on id: 1 returns the module's fragment, 0 builds the navigation, and any
     * other id throws AssertionError.
     */
    private class SwitchProvider<T>(
        private val component: FragmentInjector2,
        private val id: Int,
    ) : Provider<T> {
        @Suppress("UNCHECKED_CAST")
        override fun get(): T = when (id) {
            1 -> Preconditions.checkNotNullFromProvides(component.module.fragment) as T
            // Builds the navigation from the memoized fragment, its own CallActions, the
            // permission manager and the settings router, then passes it through the module's
            // provide method and checks the result for null.
            0 -> Preconditions.checkNotNullFromProvides(
                component.module.provideAfterCallNavigation(
                    AfterCallNavigationImpl(
                        component.fragmentProvider.get(),
                        CallActions(
                            component.activityComponent.fragmentActivityProvider.get(),
                            component.appComponent.phoneNumberHelper.get(),
                            component.appComponent.simCardManager.get(),
                            component.appComponent.permissionChecker(),
                            component.appComponent.permissionManager.get(),
                        ),
                        component.appComponent.permissionManager.get(),
                        component.appComponent.cidSettingsRouter.get()
                    )
                )
            ) as T
            else -> throw AssertionError(id)
        }
    }
}
