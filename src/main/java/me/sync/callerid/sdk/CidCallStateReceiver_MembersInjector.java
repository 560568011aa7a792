/*
 * Fills fifteen fields of a CidCallStateReceiver from fifteen Dagger providers. The fields cover
 * call state, permission checks, privacy and SDK settings, ad preloading, spam-blocker visibility
 * and enablement, blocking, power management, the after-call controller and call actions. The
 * constructor and create take the providers in one fixed order and store them. injectMembers then
 * reads every provider once per call, in that order, and passes each value to a matching public
 * static setter that assigns the receiver field directly. Several field names differ from the
 * types they hold, so the type named in each Provider decides what a field contains.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.admob.sdk.ICompositeAdLoader;
import me.sync.callerid.AfterCallController;
import me.sync.callerid.CallActionDispatcher;
import me.sync.callerid.CheckPermissionUseCase;
import me.sync.callerid.CallerIdStateHolder;
import me.sync.callerid.CidPowerManager;
import me.sync.callerid.CleanupEventSource;
import me.sync.callerid.FeatureCheck;
import me.sync.callerid.DisableSpamBlockerRepository;
import me.sync.callerid.HideSpamBlockerRepository;
import me.sync.callerid.InternalSettingsRepository;
import me.sync.callerid.PrivacySettingsRepository;
import me.sync.callerid.sdk.settings.CidSettingsRepository;
import me.sync.callerid.sdk.settings.IAfterCallSettings;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CidCallStateReceiver_MembersInjector implements MembersInjector<CidCallStateReceiver> {
  // Supplies a CallerIdStateHolder, assigned to the receiver's phoneCallState field.
  private final Provider<CallerIdStateHolder> phoneCallStateProvider;

  private final Provider<CheckPermissionUseCase> checkPermissionUseCaseProvider;

  private final Provider<PrivacySettingsRepository> privacySettingsRepositoryProvider;

  private final Provider<ICompositeAdLoader> compositeAdLoaderProvider;

  // Supplies a CleanupEventSource despite the field name. The value goes into
  // updateConsentBeforePreloadUseCase.
  private final Provider<CleanupEventSource> updateConsentBeforePreloadUseCaseProvider;

  private final Provider<InternalSettingsRepository> internalSettingsRepositoryProvider;

  private final Provider<CidSettingsRepository> settingsRepositoryProvider;

  private final Provider<IAfterCallSettings> afterCallSettingsProvider;

  private final Provider<HideSpamBlockerRepository> hideSpamBlockerRepositoryProvider;

  private final Provider<DisableSpamBlockerRepository> disableSpamBlockerRepositoryProvider;

  // The CidBlocker type is written with its full name, although it is in this same package.
  private final Provider<me.sync.callerid.sdk.CidBlocker> blockerProvider;

  private final Provider<CidPowerManager> powerManagerProvider;

  private final Provider<AfterCallController> afterCallControllerProvider;

  // Supplies a CallActionDispatcher, assigned to callStateReceiverController.
  private final Provider<CallActionDispatcher> callStateReceiverControllerProvider;

  // Supplies a FeatureCheck, assigned to enablePermissionPhoneStateController.
  private final Provider<FeatureCheck> enablePermissionPhoneStateControllerProvider;

  // Every parameter has a different Provider type, so passing two providers in the wrong order
  // fails to compile.
  public CidCallStateReceiver_MembersInjector(
      Provider<CallerIdStateHolder> phoneCallStateProvider,
      Provider<CheckPermissionUseCase> checkPermissionUseCaseProvider,
      Provider<PrivacySettingsRepository> privacySettingsRepositoryProvider,
      Provider<ICompositeAdLoader> compositeAdLoaderProvider,
      Provider<CleanupEventSource> updateConsentBeforePreloadUseCaseProvider,
      Provider<InternalSettingsRepository> internalSettingsRepositoryProvider,
      Provider<CidSettingsRepository> settingsRepositoryProvider,
      Provider<IAfterCallSettings> afterCallSettingsProvider,
      Provider<HideSpamBlockerRepository> hideSpamBlockerRepositoryProvider,
      Provider<DisableSpamBlockerRepository> disableSpamBlockerRepositoryProvider,
      Provider<me.sync.callerid.sdk.CidBlocker> blockerProvider,
      Provider<CidPowerManager> powerManagerProvider,
      Provider<AfterCallController> afterCallControllerProvider,
      Provider<CallActionDispatcher> callStateReceiverControllerProvider,
      Provider<FeatureCheck> enablePermissionPhoneStateControllerProvider) {
    this.phoneCallStateProvider = phoneCallStateProvider;
    this.checkPermissionUseCaseProvider = checkPermissionUseCaseProvider;
    this.privacySettingsRepositoryProvider = privacySettingsRepositoryProvider;
    this.compositeAdLoaderProvider = compositeAdLoaderProvider;
    this.updateConsentBeforePreloadUseCaseProvider = updateConsentBeforePreloadUseCaseProvider;
    this.internalSettingsRepositoryProvider = internalSettingsRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.afterCallSettingsProvider = afterCallSettingsProvider;
    this.hideSpamBlockerRepositoryProvider = hideSpamBlockerRepositoryProvider;
    this.disableSpamBlockerRepositoryProvider = disableSpamBlockerRepositoryProvider;
    this.blockerProvider = blockerProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.afterCallControllerProvider = afterCallControllerProvider;
    this.callStateReceiverControllerProvider = callStateReceiverControllerProvider;
    this.enablePermissionPhoneStateControllerProvider = enablePermissionPhoneStateControllerProvider;}

  // Same parameter list and order as the constructor. It only forwards the providers, so no
  // provider is queried until injectMembers runs.
  public static MembersInjector<CidCallStateReceiver> create(
      Provider<CallerIdStateHolder> phoneCallStateProvider,
      Provider<CheckPermissionUseCase> checkPermissionUseCaseProvider,
      Provider<PrivacySettingsRepository> privacySettingsRepositoryProvider,
      Provider<ICompositeAdLoader> compositeAdLoaderProvider,
      Provider<CleanupEventSource> updateConsentBeforePreloadUseCaseProvider,
      Provider<InternalSettingsRepository> internalSettingsRepositoryProvider,
      Provider<CidSettingsRepository> settingsRepositoryProvider,
      Provider<IAfterCallSettings> afterCallSettingsProvider,
      Provider<HideSpamBlockerRepository> hideSpamBlockerRepositoryProvider,
      Provider<DisableSpamBlockerRepository> disableSpamBlockerRepositoryProvider,
      Provider<me.sync.callerid.sdk.CidBlocker> blockerProvider,
      Provider<CidPowerManager> powerManagerProvider,
      Provider<AfterCallController> afterCallControllerProvider,
      Provider<CallActionDispatcher> callStateReceiverControllerProvider,
      Provider<FeatureCheck> enablePermissionPhoneStateControllerProvider) {
    return new CidCallStateReceiver_MembersInjector(phoneCallStateProvider, checkPermissionUseCaseProvider, privacySettingsRepositoryProvider, compositeAdLoaderProvider, updateConsentBeforePreloadUseCaseProvider, internalSettingsRepositoryProvider, settingsRepositoryProvider, afterCallSettingsProvider, hideSpamBlockerRepositoryProvider, disableSpamBlockerRepositoryProvider, blockerProvider, powerManagerProvider, afterCallControllerProvider, callStateReceiverControllerProvider, enablePermissionPhoneStateControllerProvider);}

  @Override
  public void injectMembers(CidCallStateReceiver instance) {
    // The get calls run top to bottom. If one throws, the fields above it are already set and
    // those below are not, leaving the receiver partly injected.
    injectPhoneCallState(instance, phoneCallStateProvider.get());
    injectCheckPermissionUseCase(instance, checkPermissionUseCaseProvider.get());
    injectPrivacySettingsRepository(instance, privacySettingsRepositoryProvider.get());
    // Provider.get is called here, at injection time. The fields therefore hold the provided
    // objects, not providers.
    injectCompositeAdLoader(instance, compositeAdLoaderProvider.get());
    injectUpdateConsentBeforePreloadUseCase(instance, updateConsentBeforePreloadUseCaseProvider.get());
    injectInternalSettingsRepository(instance, internalSettingsRepositoryProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectAfterCallSettings(instance, afterCallSettingsProvider.get());
    injectHideSpamBlockerRepository(instance, hideSpamBlockerRepositoryProvider.get());
    injectDisableSpamBlockerRepository(instance, disableSpamBlockerRepositoryProvider.get());
    injectBlocker(instance, blockerProvider.get());
    injectPowerManager(instance, powerManagerProvider.get());
    injectAfterCallController(instance, afterCallControllerProvider.get());
    injectCallStateReceiverController(instance, callStateReceiverControllerProvider.get());
    injectEnablePermissionPhoneStateController(instance, enablePermissionPhoneStateControllerProvider.get());
  }

  // Each static setter assigns one receiver field and does nothing else, so injecting a single
  // dependency needs no injector instance. That makes the setters usable for tests or partial
  // setup.
  public static void injectPhoneCallState(CidCallStateReceiver instance,
      CallerIdStateHolder phoneCallState) {
    instance.phoneCallState = phoneCallState;
  }

  public static void injectCheckPermissionUseCase(CidCallStateReceiver instance,
      CheckPermissionUseCase checkPermissionUseCase) {
    instance.checkPermissionUseCase = checkPermissionUseCase;
  }

  public static void injectPrivacySettingsRepository(CidCallStateReceiver instance,
      PrivacySettingsRepository privacySettingsRepository) {
    instance.privacySettingsRepository = privacySettingsRepository;
  }

  public static void injectCompositeAdLoader(CidCallStateReceiver instance,
      ICompositeAdLoader compositeAdLoader) {
    instance.compositeAdLoader = compositeAdLoader;
  }

  // Takes a CleanupEventSource, matching the provider above, even though the parameter is named
  // like a use case.
  public static void injectUpdateConsentBeforePreloadUseCase(CidCallStateReceiver instance,
      CleanupEventSource updateConsentBeforePreloadUseCase) {
    instance.updateConsentBeforePreloadUseCase = updateConsentBeforePreloadUseCase;
  }

  public static void injectInternalSettingsRepository(CidCallStateReceiver instance,
      InternalSettingsRepository internalSettingsRepository) {
    instance.internalSettingsRepository = internalSettingsRepository;
  }

  public static void injectSettingsRepository(CidCallStateReceiver instance,
      CidSettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectAfterCallSettings(CidCallStateReceiver instance,
      IAfterCallSettings afterCallSettings) {
    instance.afterCallSettings = afterCallSettings;
  }

  public static void injectHideSpamBlockerRepository(CidCallStateReceiver instance,
      HideSpamBlockerRepository hideSpamBlockerRepository) {
    instance.hideSpamBlockerRepository = hideSpamBlockerRepository;
  }

  public static void injectDisableSpamBlockerRepository(CidCallStateReceiver instance,
      DisableSpamBlockerRepository disableSpamBlockerRepository) {
    instance.disableSpamBlockerRepository = disableSpamBlockerRepository;
  }

  public static void injectBlocker(CidCallStateReceiver instance,
      me.sync.callerid.sdk.CidBlocker blocker) {
    instance.blocker = blocker;
  }

  // The setter assigns without checking, so a null powerManager is stored as it is.
  public static void injectPowerManager(CidCallStateReceiver instance, CidPowerManager powerManager) {
    instance.powerManager = powerManager;
  }

  public static void injectAfterCallController(CidCallStateReceiver instance,
      AfterCallController afterCallController) {
    instance.afterCallController = afterCallController;
  }

  public static void injectCallStateReceiverController(CidCallStateReceiver instance,
      CallActionDispatcher callStateReceiverController) {
    instance.callStateReceiverController = callStateReceiverController;
  }

  // This is the last field injected. A failure in any earlier provider leaves it unset.
  public static void injectEnablePermissionPhoneStateController(CidCallStateReceiver instance,
      FeatureCheck enablePermissionPhoneStateController) {
    instance.enablePermissionPhoneStateController = enablePermissionPhoneStateController;
  }
}
