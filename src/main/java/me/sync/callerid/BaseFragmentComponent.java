/*
 * Fragment-level object graph for a BaseFragment. The constructor keeps the app component, the
 * setup-activity component and the module, then initialize builds a memoized Startable provider.
 * inject then fills the fragment's fields, taking app-wide services from AppComponent and
 * setup-screen services from CidSetupComponent. The Startable is a FragmentVisibilityController
 * that wraps the module's fragment.
 */
package me.sync.callerid;

import androidx.fragment.app.Fragment;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BaseFragmentComponent {
    public final AppComponent appComponent;
    public final CidSetupComponent activityComponent;
    public final FragmentModule5 module;
    public final BaseFragmentComponent self;
    public Provider<Startable> startableProvider;

    public BaseFragmentComponent(AppComponent appComponent, CidSetupComponent activityComponent, FragmentModule5 module) {
        // self must be set before initialize, which hands it to the nested provider.
        this.self = (BaseFragmentComponent) this;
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
        // Only BaseFragment is accepted; any other Fragment throws ClassCastException
        // here.
        CallerIdBaseSetupFragment call = (BaseFragment) fragment;
        // The callerIdSettings provider fills both this field and sdkInternalSettingsRepository
        // below.
        call.appSettingsPreference = this.appComponent.callerIdSettings.get();
        call.permissionController = this.activityComponent.permissionControllerProvider.get();
        call.loginController = this.activityComponent.loginControllerProvider.get();
        call.viewModel = this.activityComponent.viewModelProvider.get();
        call.callerIdApiManager = this.appComponent.cidCallerIdApiManager.get();
        call.setupProgress = this.startableProvider.get();
        call.privacySettingsRepository = this.appComponent.privacySettingsRepository.get();
        call.sdkInternalSettingsRepository = this.appComponent.callerIdSettings.get();
        // permissionChecker() is a method call, not a provider, so this field gets whatever that
        // call returns on each inject.
        call.checkPermissionUseCase = this.appComponent.permissionChecker();
        call.consentController = this.activityComponent.consentControllerProvider.get();
        call.setupConfigProvider = this.activityComponent.createSetupDeps();
        // checkNotNullFromComponent throws a NullPointerException if the config source has no
        // application type.
        call.applicationType = Preconditions.checkNotNullFromComponent(this.appComponent.getConfigSource().getApplicationType());
        call.setupLayout = this.activityComponent.setupConfigProvider.get();
        call.analyticsTracker = this.appComponent.iAnalyticsTracker.get();
        call.silentLoginManager = this.appComponent.silentLoginManager.get();
        call.contactsWatcher = this.appComponent.sendContactsScheduler.get();
        call.setupStateStore = this.appComponent.specialOfferShipController.get();
        call.setupFlowController = this.activityComponent.uiModeProvider.get();
    }

    public static final class VisibilityControllerProvider<T> implements Provider<T> {
        public final BaseFragmentComponent component;

        public VisibilityControllerProvider(BaseFragmentComponent component) {
            this.component = component;
        }

        @Override
        public final T get() {
            // Reads module.fragment when first called; the DoubleCheck wrapper stops later calls
            // from building another controller.
            return (T) Preconditions.checkNotNullFromProvides(new FragmentVisibilityController(this.component.module.fragment));
        }
    }
}
