/*
 * Builds CidSetupActivityDeps, a bundle of nine collaborators for the setup screen, through
 * constructor injection. The factory keeps nine providers from construction. get() resolves all of
 * them and passes the results to newInstance, which calls the CidSetupActivityDeps constructor
 * with the same positional order. Several parameter names do not match their types; for example,
 * the setup result delegate is typed SetupLauncher. When editing, match each argument by position
 * and type.
 */
package me.sync.callerid.sdk;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.sync.callerid.CidSetupActivityDelegate;
import me.sync.callerid.calls.common.ActiveActivity;
import me.sync.callerid.SetupLauncher;
import me.sync.callerid.LifecycleAware;
import me.sync.callerid.CallScreenController2;
import me.sync.callerid.SimpleController;
import me.sync.callerid.InternalAnalyticsTracker;

public final class CidSetupActivityDeps_Factory implements Factory<CidSetupActivityDeps> {
  private final Provider<CidSetupActivityDelegate> cidSetupActivityDelegateProvider;

  /**
   * Typed SetupLauncher although named for the setup result activity delegate; it is the second
   * constructor argument.
   */
  private final Provider<SetupLauncher> cidSetupResultActivityDelegateProvider;

  /**
   * Third constructor argument, the permission setup popup dialog delegate, typed
   * CallScreenController2.
   */
  private final Provider<CallScreenController2> permissionSetupPopupDialogDelegateProvider;

  /**
   * Fourth argument, the setup result popup dialog delegate, typed SimpleController.
   */
  private final Provider<SimpleController> setupResultPopupDialogDelegateProvider;

  /**
   * Fifth argument, the setup ads progress popup dialog delegate, typed LifecycleAware.
   */
  private final Provider<LifecycleAware> setupAdsProgressPopupDialogDelegateProvider;

  private final Provider<ActiveActivity> activeActivityProvider;

  private final Provider<InternalAnalyticsTracker> internalAnalyticsTrackerProvider;

  private final Provider<ICidSetupAdsLoadingDelegate> setupAdsLoadingDelegateProvider;

  private final Provider<CidApplicationType> applicationTypeProvider;

  public CidSetupActivityDeps_Factory(
      Provider<CidSetupActivityDelegate> cidSetupActivityDelegateProvider,
      Provider<SetupLauncher> cidSetupResultActivityDelegateProvider,
      Provider<CallScreenController2> permissionSetupPopupDialogDelegateProvider,
      Provider<SimpleController> setupResultPopupDialogDelegateProvider,
      Provider<LifecycleAware> setupAdsProgressPopupDialogDelegateProvider,
      Provider<ActiveActivity> activeActivityProvider,
      Provider<InternalAnalyticsTracker> internalAnalyticsTrackerProvider,
      Provider<ICidSetupAdsLoadingDelegate> setupAdsLoadingDelegateProvider,
      Provider<CidApplicationType> applicationTypeProvider) {
    this.cidSetupActivityDelegateProvider = cidSetupActivityDelegateProvider;
    this.cidSetupResultActivityDelegateProvider = cidSetupResultActivityDelegateProvider;
    this.permissionSetupPopupDialogDelegateProvider = permissionSetupPopupDialogDelegateProvider;
    this.setupResultPopupDialogDelegateProvider = setupResultPopupDialogDelegateProvider;
    this.setupAdsProgressPopupDialogDelegateProvider = setupAdsProgressPopupDialogDelegateProvider;
    this.activeActivityProvider = activeActivityProvider;
    this.internalAnalyticsTrackerProvider = internalAnalyticsTrackerProvider;
    this.setupAdsLoadingDelegateProvider = setupAdsLoadingDelegateProvider;
    this.applicationTypeProvider = applicationTypeProvider;
  }

  @Override
  public CidSetupActivityDeps get() {
    // All nine get() calls run left to right before the constructor, so a failing provider stops
    // construction and no partial CidSetupActivityDeps is made. Each call yields a new bundle
    // whose parts are shared only if their providers are scoped.
    return newInstance(cidSetupActivityDelegateProvider.get(), cidSetupResultActivityDelegateProvider.get(), permissionSetupPopupDialogDelegateProvider.get(), setupResultPopupDialogDelegateProvider.get(), setupAdsProgressPopupDialogDelegateProvider.get(), activeActivityProvider.get(), internalAnalyticsTrackerProvider.get(), setupAdsLoadingDelegateProvider.get(), applicationTypeProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, returning a new factory around the same nine
   * providers.
   */
  public static CidSetupActivityDeps_Factory create(
      Provider<CidSetupActivityDelegate> cidSetupActivityDelegateProvider,
      Provider<SetupLauncher> cidSetupResultActivityDelegateProvider,
      Provider<CallScreenController2> permissionSetupPopupDialogDelegateProvider,
      Provider<SimpleController> setupResultPopupDialogDelegateProvider,
      Provider<LifecycleAware> setupAdsProgressPopupDialogDelegateProvider,
      Provider<ActiveActivity> activeActivityProvider,
      Provider<InternalAnalyticsTracker> internalAnalyticsTrackerProvider,
      Provider<ICidSetupAdsLoadingDelegate> setupAdsLoadingDelegateProvider,
      Provider<CidApplicationType> applicationTypeProvider) {
    return new CidSetupActivityDeps_Factory(cidSetupActivityDelegateProvider, cidSetupResultActivityDelegateProvider, permissionSetupPopupDialogDelegateProvider, setupResultPopupDialogDelegateProvider, setupAdsProgressPopupDialogDelegateProvider, activeActivityProvider, internalAnalyticsTrackerProvider, setupAdsLoadingDelegateProvider, applicationTypeProvider);
  }

  /**
   * Builds CidSetupActivityDeps without providers, for callers that already hold every
   * collaborator; arguments are forwarded unchanged and unchecked.
   */
  public static CidSetupActivityDeps newInstance(CidSetupActivityDelegate cidSetupActivityDelegate,
      SetupLauncher cidSetupResultActivityDelegate,
      CallScreenController2 permissionSetupPopupDialogDelegate,
      SimpleController setupResultPopupDialogDelegate,
      LifecycleAware setupAdsProgressPopupDialogDelegate, ActiveActivity activeActivity,
      InternalAnalyticsTracker internalAnalyticsTracker,
      ICidSetupAdsLoadingDelegate setupAdsLoadingDelegate, CidApplicationType applicationType) {
    return new CidSetupActivityDeps(cidSetupActivityDelegate, cidSetupResultActivityDelegate, permissionSetupPopupDialogDelegate, setupResultPopupDialogDelegate, setupAdsProgressPopupDialogDelegate, activeActivity, internalAnalyticsTracker, setupAdsLoadingDelegate, applicationType);
  }
}
