/*
 * Fragment-level object graph for the setup steps screen. The constructor keeps the app component,
 * the setup-activity component and the module, then initialize builds a memoized Startable
 * provider. inject casts the fragment to SetupStepsFragment and fills its fields, taking app-wide
 * services from AppComponent and setup-screen services from CidSetupComponent. Besides the fields
 * BaseFragmentComponent fills, it also sets authTypeData, settingsRepository and a newly built
 * DrawOverPermissionDelegate.
 */
package me.sync.callerid;

import androidx.fragment.app.Fragment;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SetupFragmentComponent {
    public final AppComponent appComponent;
    public final CidSetupComponent activityComponent;
    public final FragmentModule module;
    public final SetupFragmentComponent self;
    public Provider<Startable> startableProvider;

    public SetupFragmentComponent(AppComponent appComponent, CidSetupComponent activityComponent, FragmentModule module) {
        // self must be set before initialize, which passes it to the nested provider.
        this.self = (SetupFragmentComponent) this;
        this.appComponent = appComponent;
        this.activityComponent = activityComponent;
        this.module = module;
        initialize();
    }

    public final void initialize() {
        // DoubleCheck memoizes the provider, so every inject on this component gets the same
        // visibility controller.
        this.startableProvider = DoubleCheck.provider(new VisibilityControllerProvider<>(this.self));
    }

    public final void inject(Fragment fragment) {
        // Any fragment that is not a SetupStepsFragment throws ClassCastException here.
        SetupStepsFragment setupStepsFragment = (SetupStepsFragment) fragment;
        // callerIdSettings fills three fields: appSettingsPreference,
        // sdkInternalSettingsRepository and settingsRepository.
        setupStepsFragment.appSettingsPreference = this.appComponent.callerIdSettings.get();
        setupStepsFragment.permissionController = this.activityComponent.permissionControllerProvider.get();
        setupStepsFragment.loginController = this.activityComponent.loginControllerProvider.get();
        setupStepsFragment.viewModel = this.activityComponent.viewModelProvider.get();
        setupStepsFragment.callerIdApiManager = this.appComponent.cidCallerIdApiManager.get();
        setupStepsFragment.setupProgress = this.startableProvider.get();
        setupStepsFragment.privacySettingsRepository = this.appComponent.privacySettingsRepository.get();
        setupStepsFragment.sdkInternalSettingsRepository = this.appComponent.callerIdSettings.get();
        // permissionChecker() is called directly on each inject instead of through a provider.
        setupStepsFragment.checkPermissionUseCase = this.appComponent.permissionChecker();
        setupStepsFragment.consentController = this.activityComponent.consentControllerProvider.get();
        setupStepsFragment.setupConfigProvider = this.activityComponent.createSetupDeps();
        // Throws a NullPointerException if the config source returns no application type;
        // authTypeData below has the same check.
        setupStepsFragment.applicationType = Preconditions.checkNotNullFromComponent(this.appComponent.getConfigSource().getApplicationType());
        setupStepsFragment.setupLayout = this.activityComponent.setupConfigProvider.get();
        setupStepsFragment.analyticsTracker = this.appComponent.iAnalyticsTracker.get();
        setupStepsFragment.silentLoginManager = this.appComponent.silentLoginManager.get();
        setupStepsFragment.contactsWatcher = this.appComponent.sendContactsScheduler.get();
        setupStepsFragment.setupStateStore = this.appComponent.specialOfferShipController.get();
        setupStepsFragment.setupFlowController = this.activityComponent.uiModeProvider.get();
        setupStepsFragment.authTypeData = Preconditions.checkNotNullFromComponent(this.appComponent.getConfigSource().getAuthTypeData());
        setupStepsFragment.settingsRepository = this.appComponent.callerIdSettings.get();
        // Builds a new delegate on each inject from the app context, the permission checker and
        // the popup activity controller.
        setupStepsFragment.drawOnTopDelegate = new DrawOverPermissionDelegate(this.appComponent.getContext(), this.appComponent.permissionChecker(), this.appComponent.popupActivityController.get());
    }

    public static final class VisibilityControllerProvider<T> implements Provider<T> {
        public final SetupFragmentComponent component;

        public VisibilityControllerProvider(SetupFragmentComponent component) {
            this.component = component;
        }

        @Override
        public final T get() {
            // Reads module.fragment when first called; the DoubleCheck wrapper prevents a second
            // controller.
            return (T) Preconditions.checkNotNullFromProvides(new FragmentVisibilityController(this.component.module.fragment));
        }
    }
}
