package me.sync.callerid

import androidx.fragment.app.Fragment

import dagger.internal.DoubleCheck
import dagger.internal.Preconditions

import javax.inject.Provider

/**
 * Wires AfterCallFragment by hand from the app component, the activity component and the
 * navigation module.
 */
class FragmentInjector2(
    private val appComponent: AppComponent,
    private val activityComponent: AfterSmsActivityComponent,
    private val module: NavigationModule,
) {

    private val componentInstance = this

    private lateinit var fragmentProvider: Provider<Fragment>

    private lateinit var navigatorProvider: Provider<AfterCallNavigation>

    init {
        initializeProviders()
    }

    private fun initializeProviders() {
        // DoubleCheck caches each provider, so get returns one instance per injector. The
        // navigator's get reads fragmentProvider, so both must be set before injection.
        fragmentProvider = DoubleCheck.provider(SwitchProvider(componentInstance, 1))
        navigatorProvider = DoubleCheck.provider(SwitchProvider(componentInstance, 0))
    }

    fun injectFragment(fragment: Fragment) {
        // Throws ClassCastException for any fragment other than AfterCallFragment.
        val target = fragment as AfterCallFragment
        target.viewModel = activityComponent.viewModelHolderProvider.get()
        target.navigation = navigatorProvider.get()
        target.phoneNumberHelper = appComponent.phoneNumberHelper.get()
        target.compositeAdLoader = appComponent.compositeAdLoader.get()
        target.analyticsTracker = appComponent.analyticsTracker.get()
        appComponent.activeActivity.get()
        // Throws if the component dependency returns null.
        target.afterSmsViewConfig = Preconditions.checkNotNullFromComponent(
            appComponent.dependencies.afterSmsViewConfig()
        )
        // Builds a new CallActions on each injection. The cached navigator holds a separate one.
        target.appState = CallActions(
            activityComponent.fragmentActivityProvider.get(),
            appComponent.phoneNumberHelper.get(),
            appComponent.simCardManager.get(),
            appComponent.createContactsHelper(),
            appComponent.permission.get(),
        )
        activityComponent.argumentsProvider.get()
        target.sdkInternalSettingsRepository = appComponent.sdkInternalSettingsRepository.get()
        target.adsConsentManager = appComponent.adsConsentManager.get()
        target.adsPrefsHelper = appComponent.adsPrefsHelper.get()
        target.adsViewStubAdapter = appComponent.adsViewStubAdapter.get()
        target.cidAdsRetention = appComponent.cidAdsRetention.get()
        target.aggressiveModeManager = appComponent.aggressiveModeManager.get()
        Preconditions.checkNotNullFromComponent(
            appComponent.dependencies.cidApplicationType()
        )
        appComponent.createContactsHelper()
        target.checkTrackDailyEventUseCase = appComponent.checkTrackDailyEventUseCase.get()
    }

    private class SwitchProvider<T>(
        private val component: FragmentInjector2,
        private val id: Int,
    ) : Provider<T> {
        @Suppress("UNCHECKED_CAST")
        override fun get(): T = when (id) {
            1 -> Preconditions.checkNotNullFromProvides(component.module.fragment) as T
            0 -> Preconditions.checkNotNullFromProvides(
                component.module.provideAfterCallNavigation(
                    AfterCallNavigationImpl(
                        component.fragmentProvider.get(),
                        CallActions(
                            component.activityComponent.fragmentActivityProvider.get(),
                            component.appComponent.phoneNumberHelper.get(),
                            component.appComponent.simCardManager.get(),
                            component.appComponent.createContactsHelper(),
                            component.appComponent.permission.get(),
                        ),
                        component.appComponent.permission.get(),
                        component.appComponent.settingsRouter.get()
                    )
                )
            ) as T
            else -> throw AssertionError(id)
        }
    }
}
