/*
 * Fills every dependency field of a CidSetupFragment from an app-level component and a setup-level
 * component. The constructor builds sdkProvider, which injectFragment reads for setupProgress, so
 * construction must complete before any injection. DoubleCheck wraps ProvidesFactory, so one
 * FragmentVisibilityController is built lazily on the first get and reused for every fragment this
 * component injects.
 */
package me.sync.callerid;

import androidx.fragment.app.Fragment;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InjectionComponent {
    public final AppComponent appComponent;
    public final CidSetupComponent cidSetupComponent;
    /**
     * Field initializers run before the constructor body, so self is already set when initProvider
     * passes it to ProvidesFactory.
     */
    public final InjectionComponent self = this;
    /**
     * Source of the owner that ProvidesFactory passes to each FragmentVisibilityController it
     * builds.
     */
    public final SetupFragmentModule moduleHolder;
    public Provider<Startable> sdkProvider;

    public InjectionComponent(AppComponent appComponent, CidSetupComponent activityComponent, SetupFragmentModule moduleHolder) {
        this.appComponent = appComponent;
        this.cidSetupComponent = activityComponent;
        this.moduleHolder = moduleHolder;
        initProvider();
    }

    public final void initProvider() {
        sdkProvider = DoubleCheck.provider(new ProvidesFactory<Startable>(self));
    }

    public final void injectFragment(Fragment fragment) {
        // Throws ClassCastException for any fragment that isn't a CidSetupFragment; nothing is
        // assigned in that case.
        CidSetupFragment cidSetupFragment = (CidSetupFragment) fragment;
        // callerIdSettings is read three times; it is cached, so these fields share one object.
        cidSetupFragment.appSettingsPreference = appComponent.callerIdSettings.get();
        cidSetupFragment.permissionController = cidSetupComponent.permissionControllerProvider.get();
        cidSetupFragment.loginController = cidSetupComponent.loginControllerProvider.get();
        cidSetupFragment.viewModel = cidSetupComponent.viewModelProvider.get();
        cidSetupFragment.callerIdApiManager = appComponent.cidCallerIdApiManager.get();
        cidSetupFragment.setupProgress = sdkProvider.get();
        cidSetupFragment.privacySettingsRepository = appComponent.privacySettingsRepository.get();
        cidSetupFragment.sdkInternalSettingsRepository = appComponent.callerIdSettings.get();
        cidSetupFragment.checkPermissionUseCase = appComponent.permissionChecker();
        cidSetupFragment.consentController = cidSetupComponent.consentControllerProvider.get();
        // createSetupDeps is called on each injection rather than fetched from a provider.
        cidSetupFragment.setupConfigProvider = cidSetupComponent.createSetupDeps();
        // checkNotNullFromComponent throws a NullPointerException if the config source returns
        // null, leaving the later fields unassigned.
        cidSetupFragment.applicationType = Preconditions.checkNotNullFromComponent(appComponent.getConfigSource().getApplicationType());
        cidSetupFragment.setupLayout = cidSetupComponent.setupConfigProvider.get();
        cidSetupFragment.analyticsTracker = appComponent.iAnalyticsTracker.get();
        cidSetupFragment.silentLoginManager = appComponent.silentLoginManager.get();
        cidSetupFragment.contactsWatcher = appComponent.sendContactsScheduler.get();
        cidSetupFragment.setupStateStore = appComponent.specialOfferShipController.get();
        cidSetupFragment.setupFlowController = cidSetupComponent.uiModeProvider.get();
        cidSetupFragment.authTypeData = Preconditions.checkNotNullFromComponent(appComponent.getConfigSource().getAuthTypeData());
        cidSetupFragment.settingsRepository = appComponent.callerIdSettings.get();
    }

    public static final class ProvidesFactory<T> implements Provider<T> {
        public final InjectionComponent module;

        public ProvidesFactory(InjectionComponent injectionComponent) {
            this.module = injectionComponent;
        }

        @Override
        public final T get() {
            SetupFragmentModule holder = module.moduleHolder;
            // Builds a new controller on every call; the DoubleCheck wrapper in initProvider is
            // what limits it to one instance. The cast to T is unchecked.
            return (T) Preconditions.checkNotNullFromProvides(new FragmentVisibilityController(holder.owner));
        }
    }
}
