/*
 * Builds and holds the SDK's whole object graph with Dagger's runtime helpers. Each field is a
 * Provider whose SwitchingProvider index picks one construction branch, and most are wrapped in
 * DoubleCheck so the object is made on the first get() and shared after that. The constructor
 * takes module instances and the config source, and initProviders and initProvidersPart2 then
 * assign every provider without resolving any of them. The inject overloads are the entry points:
 * workers, activities, receivers, services and views pass themselves in and get their fields set,
 * often with new use-case objects built around the shared cached ones. Dependency cycles are
 * closed with DelegateFactory placeholders or by passing a provider instead of its value, and
 * module config can replace several built-in pieces, such as the settings repository, the
 * retention and game-setup providers and the view factory.
 */
package me.sync.callerid

import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences

import androidx.room.Room
import androidx.room.RoomDatabase

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import dagger.Lazy
import dagger.internal.DelegateFactory
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions.checkNotNullFromComponent
import dagger.internal.Preconditions.checkNotNullFromProvides
import dagger.internal.SingleCheck

import javax.inject.Provider

import me.sync.admob.ads.CidAdInitializer
import me.sync.admob.ads.appopen.loader.CidAppOpenLoaderFactory
import me.sync.admob.ads.appopen.loader.CidInterstitialLoaderFactory
import me.sync.admob.ads.composite.CidAdLoaderFactory
import me.sync.admob.ads.composite.CompositeAdLoader
import me.sync.admob.ads.composite.IAdLoaderFactory
import me.sync.admob.ads.consent.CidAdsConsentManager
import me.sync.admob.ads.db.AdUnitsRepository
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.admob.analytics.ServerLoggerStub
import me.sync.admob.common.ActiveActivity
import me.sync.admob.sdk.AdUnitsDao
import me.sync.admob.sdk.AdsPrefsHelper
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository
import me.sync.admob.sdk.IAdUnitsRepository
import me.sync.admob.sdk.IAppOpenLoaderFactory
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.admob.sdk.ICidAdsInitializer
import me.sync.admob.sdk.ICompositeAdLoader
import me.sync.admob.sdk.IInterstitialLoaderFactory
import me.sync.admob.sdk.IShouldPreloadAdCondition
import me.sync.admob.sdk.RequestAdsConsentUseCase
import me.sync.admob.sdk.UpdateConsentResultWatcher
import me.sync.admob.sdk.UpdateConsentUseCase
import me.sync.admob.sdk.di.AdsModule
import me.sync.admob.sdk.di.`AdsModule_ProvideAdLoaderFactory$ADSModule_releaseFactory`
import me.sync.admob.sdk.di.`AdsModule_ProvideAdUnitsRepository$ADSModule_releaseFactory`
import me.sync.admob.sdk.di.`AdsModule_ProvideAdsConsentManager$ADSModule_releaseFactory`
import me.sync.admob.sdk.di.`AdsModule_ProvideAppOpenLoaderFactory$ADSModule_releaseFactory`
import me.sync.admob.sdk.di.`AdsModule_ProvideCidAdInitializer$ADSModule_releaseFactory`
import me.sync.admob.sdk.di.`AdsModule_ProvideCompositeAdLoader$ADSModule_releaseFactory`
import me.sync.admob.sdk.di.`AdsModule_ProvideIAdCompositeLoader$ADSModule_releaseFactory`
import me.sync.admob.sdk.di.`AdsModule_ProvideInterstitialLoaderFactory$ADSModule_releaseFactory`
import me.sync.caller_id_sdk.publics.ISdkMediator
import me.sync.callerid.ads.domain.AdUnitsManager
import me.sync.callerid.ads.domain.UpdateAdUnitsUseCase
import me.sync.callerid.ads.domain.UpdateAdUnitsWorker
import me.sync.callerid.calls.activity.UpdateConsentActivity
import me.sync.callerid.calls.blocker.topspammers.GetTopSpammerWorker
import me.sync.callerid.calls.debug.DebugDelegate
import me.sync.callerid.calls.debug.DebugFragment
import me.sync.callerid.calls.debug.DebugFragment_MembersInjector
import me.sync.callerid.calls.debug.isDebug
import me.sync.callerid.calls.flow.orElse
import me.sync.callerid.calls.notificationlistener.NotificationPhoneResolver
import me.sync.callerid.calls.setup.CidConsentDelegate
import me.sync.callerid.calls.setup.unity.dialog.view.SpecialOfferDialogView
import me.sync.callerid.calls.setup.unity.dialog.view.SpecialOfferShipDialogView
import me.sync.callerid.calls.sim.ISimCardStorage
import me.sync.callerid.calls.sim.SimCardManager
import me.sync.callerid.calls.sim.SimCardStateConverter
import me.sync.callerid.calls.sim.SimCardStorage
import me.sync.callerid.contacts.send.SendContactsWorker
import me.sync.callerid.internal.analytics.db.AnalyticsDatabase
import me.sync.callerid.internal.analytics.db.EventsDao
import me.sync.callerid.internal.analytics.domain.SendEventsUseCase
import me.sync.callerid.internal.analytics.domain.SendEventsWorker
import me.sync.callerid.internal.analytics.domain.data.EventBatchMapper
import me.sync.callerid.internal.analytics.domain.data.EventMapper
import me.sync.callerid.internal.analytics.domain.data.PropertiesMapper
import me.sync.callerid.internal.db.SdkDatabase
import me.sync.callerid.sdk.AuthTypeData
import me.sync.callerid.sdk.CidAdsRetentionConfig
import me.sync.callerid.sdk.CidAppOpenAdLoader
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidBlockListRepository
import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.CidCallScreeningService
import me.sync.callerid.sdk.CidCallScreeningService_Deps_MembersInjector
import me.sync.callerid.sdk.CidCallStateReceiver
import me.sync.callerid.sdk.CidCallStateReceiver_MembersInjector
import me.sync.callerid.sdk.CidCallStateService
import me.sync.callerid.sdk.CidCallStateServiceConfig
import me.sync.callerid.sdk.CidCallStateService_Deps_MembersInjector
import me.sync.callerid.sdk.CidCallerIdApiManager
import me.sync.callerid.sdk.CidDebug
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidGameSetupConfig
import me.sync.callerid.sdk.CidGameSetupConfigProvider
import me.sync.callerid.sdk.CidGameSetupConfigProviderImpl
import me.sync.callerid.sdk.CidInCallServiceDelegate
import me.sync.callerid.sdk.CidIncomingSmsReceiver
import me.sync.callerid.sdk.CidIncomingSmsReceiver_Deps_MembersInjector
import me.sync.callerid.sdk.CidInterstitialAdLoader
import me.sync.callerid.sdk.CidLanguageIdentifier
import me.sync.callerid.sdk.CidNotificationListenerConfig
import me.sync.callerid.sdk.CidNotificationListenerService
import me.sync.callerid.sdk.CidNotificationListenerService_Deps_MembersInjector
import me.sync.callerid.sdk.CidPermissionActivity
import me.sync.callerid.sdk.CidPermissionActivity_MembersInjector
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.sdk.CidReminderReceiver
import me.sync.callerid.sdk.CidReminderReceiver_MembersInjector
import me.sync.callerid.sdk.CidRetentionConfigProvider
import me.sync.callerid.sdk.CidRetentionConfigProviderImpl
import me.sync.callerid.sdk.CidSetupConfigProvider
import me.sync.callerid.sdk.CidUnblockReceiver
import me.sync.callerid.sdk.CidUnblockReceiver_MembersInjector
import me.sync.callerid.sdk.settings.CidAfterCallSettings
import me.sync.callerid.sdk.settings.CidAfterSmsSettings
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.CidSettingsRouter
import me.sync.callerid.sdk.settings.CidSpamBlockerSettingsRepository
import me.sync.callerid.sdk.settings.IAfterCallSettings
import me.sync.callerid.sdk.settings.IAfterSmsSettings

import okhttp3.OkHttpClient

import org.lsposed.lsparanoid.DeobfuscatorHelper

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One AppComponent holds one set of cached objects, because every cached instance lives in its own
 * lateinit provider fields, so two components would build two separate graphs. Config values such
 * as applicationType, context, authTypeData and notificationListenerConfig are checked with
 * checkNotNullFromComponent only where they are read. A null there therefore throws
 * NullPointerException the first time a branch that reads it runs, not when the component is
 * built.
 */
internal class AppComponent(val callStateServiceModule: CallStateServiceModule,
                   val lazyDependenciesModule: LazyDependenciesModule,
                   val databaseModule: DatabaseModule,
                   val migrationModule: MigrationModule,
                   val httpClientModule: HttpClientModule,
                   val adsDaggerModule: AdsDaggerModule,
                   val adsModule: AdsModule,
                   val dialerHiltModule: DialerHiltModule,
                   val analyticsDatabaseModule: AnalyticsDatabaseModule,
                   val configSource: CallerIdSdkApi.CallerIdConfigSource,
                   val context: Context,
                   val application: Application
) : SdkComponent {

    /**
     * SwitchingProviders keep this reference and read the component's fields through it on each
     * get(), not when they are created. That is why the fields can be assigned in any order inside
     * the init functions.
     */
    val self: AppComponent = this

    /**
     * This graph under the names the activities' components take it by.
     */
    val sdkComponentImpl: AppComponent get() = this
    val componentImpl: AppComponent get() = this

    /**
     * Both provider set-up functions run here, before any caller can use the component. The
     * lateinit fields are declared further down with no initializer, so Kotlin's in-order property
     * initialisation does not overwrite what these calls assign. Giving any of those fields an
     * initializer would reset it after init.
     */
    init {
        initProviders()
        initProvidersPart2()
    }

    /**
     * Each call makes a new navigator over the cached calls-side ActiveActivity. Cases 36, 54, 55,
     * 115 and 137 each call this, so the objects they build hold separate navigators.
     */
    fun createAfterCallNavigator(): AfterCallNavigator {
        return AfterCallNavigator(context, callActiveActivity.get())
    }

    @Override
    override fun inject(worker: UpdateAdUnitsWorker) {
        // Each injection builds a new UpdateAdUnitsUseCase. It is not the instance inside
        // AdUnitsManager (case 91), though both are made from the same cached API, ad-unit
        // repository and settings. applicationType is checked here, so a null in the config source
        // throws NullPointerException during injection.
        worker.updateAdUnitsUseCase = UpdateAdUnitsUseCase(
            context,
            callerIdApi.get(),
            callerIdRegistration(),
            iAdUnitsRepository.get(),
            callerIdSettings.get(),
            RingtoneHelper(),
            checkNotNullFromComponent(configSource.applicationType)
        )
        // The worker gets the same cached InternalSettingsRepository that the use case above
        // holds, which is the CallerIdPreferences built by case 11.
        worker.internalSettingsRepository = callerIdSettings.get()
    }

    @Override
    override fun inject(host: ActivityHost) {
        // Each injected host gets a new view model with its own CallerIdRepository,
        // PermissionChecker and DisplayUtilsProvider. The block-list repository, contact source,
        // active activity and permission watcher are the cached ones. The repository and the view
        // model receive the same PermissionWatcher, which is also the one CidPermissionActivity
        // gets.
        host.viewModel = CallerIdViewModel(
            context,
            contactSource.get(),
            CallerIdRepository(
                cidBlockListRepository.get(),
                permissionWatcher.get()
            ),
            permissionChecker(),
            permissionWatcher.get(),
            DisplayUtilsProvider(createPhoneNumberFormatter()),
            checkNotNullFromComponent(configSource.applicationType),
            callActiveActivity.get()
        )
        // This is the SharedPreferences instance from case 6, the same object that
        // UserSettingsRepositoryImpl (case 4) and CallerIdPreferences (case 11) are built over.
        host.preferences = preferences.get()
    }

    @Override
    override fun inject(delegate: CallStateDelegate) {
    }

    @Override
    override fun inject(updateActivity: UpdateConsentActivity) {
        // The use case is built the same way as in cases 97 and 121, but as a separate object. All
        // three share the cached initializer, consent manager and result watcher, so any state
        // held by those three objects is common to them.
        updateActivity.updateConsentUseCase = UpdateConsentUseCase(
            cidAdsInitializerDelegate.get(),
            iCidAdsConsentManager.get(),
            updateConsentResultWatcher.get()
        )
    }

    @Override
    override fun inject(worker: GetTopSpammerWorker) {
        // Both use cases are new on every injection. They mirror the pair that
        // SpamBlockerStateHolder builds in case 87, but they are distinct objects over the same
        // cached settings, API and database holder.
        worker.canGetTopSpammersUseCase = CanGetTopSpammersUseCase(
            context,
            callerIdSettings.get(),
            privacySettingsRepository.get(),
            settingsRepository.get(),
            permissionChecker()
        )
        // ApiService gets okHttpClient2, the basic client from case 88, not the case 18 client
        // used by the caller-id Retrofit. databaseHolder is passed to it and again to the use
        // case, and both reads return one cached holder.
        worker.getTopSpammersUseCase = GetTopSpammersUseCase(
            context,
            callerIdApi.get(),
            callerIdSettings.get(),
            ApiService(
                context,
                gson.get(),
                okHttpClient2.get(),
                databaseHolder.get()
            ),
            databaseHolder.get()
        )
    }

    @Override
    override fun inject(fragment: DebugFragment) {
        // Each injection makes a fresh DebugDelegate over the shared CallerIdPreferences and
        // SharedPreferences. The other injected values are cached, so several fragments see one
        // OrientationManager and one ActiveActivity. A null application type in the config throws
        // during this injection.
        DebugFragment_MembersInjector.injectDebugDelegate(fragment, DebugDelegate(callerIdPreferences.get(), preferences.get()))
        DebugFragment_MembersInjector.injectOrientationManager(fragment, orientationManager.get())
        DebugFragment_MembersInjector.injectActivity(fragment, callActiveActivity.get())
        DebugFragment_MembersInjector.injectApplicationType(fragment, checkNotNullFromComponent(
            configSource.applicationType
        ))
    }

    @Override
    override fun inject(view: SpecialOfferDialogView) {
        // The two dialog views take different controllers, from cases 154 and 155. Both are
        // SpecialOfferTimeController over the same settings and differ only in SpecialOfferType:
        // Default here, Ship for the other view.
        view.specialOfferController = specialOfferController.get()
    }

    @Override
    override fun inject(view: SpecialOfferShipDialogView) {
        // This view gets the controller built with SpecialOfferType.Ship. Swapping the two fields
        // would give it the one built with Default, and both would still compile because the
        // fields share a type.
        view.specialOfferController = specialOfferShipController.get()
    }

    @Override
    override fun inject(worker: SendContactsWorker) {
        // Each worker gets a new SendContactsUseCase. Its ContactRequestBuilder is built as for
        // UserRegistrationUseCase in case 13, from the cached device-contact repository, a new
        // IsRegisteredUseCase and a new ContactPhoneNumberMapper.
        worker.sendContactsUseCase = SendContactsUseCase(
            context,
            callerIdApi.get(),
            ContactRequestBuilder(
                cidDeviceContactRepository.get(),
                isRegisteredUseCase(),
                ContactPhoneNumberMapper(context, phoneNumberHelper.get())
            ),
            callerIdSettings.get()
        )
        // permissionChecker() returns a new PermissionChecker on each call. The worker's checker
        // is its own object, built over the same cached settings and API manager provider as every
        // other checker.
        worker.checkPermissionUseCase = permissionChecker()
        worker.privacySettingsRepository = privacySettingsRepository.get()
    }

    @Override
    override fun inject(fragment: SuccessResultDialogFragment) {
        // The fragment gets the composite tracker, case 99 unwrapping case 100, which holds both
        // the internal tracker and AnalyticsTracker.
        fragment.analyticsTracker = iAnalyticsTracker.get()
    }

    @Override
    override fun inject(worker: SendEventsWorker) {
        // Each worker gets a new EventBatchMapper, with a new PropertiesMapper and an EventMapper
        // over the shared Gson. The events DAO and analyticsDatabase are the cached objects from
        // cases 104 and 105, and the DAO is taken from that same database.
        worker.sendEventsUseCase = SendEventsUseCase(
            context,
            analyticsApi.get(),
            callerIdSettings.get(),
            eventsDao.get(),
            EventBatchMapper(deviceInfoProvider.get(), PropertiesMapper(), EventMapper(gson.get())),
            analyticsDatabase.get()
        )
        worker.privacySettingsRepository = privacySettingsRepository.get()
    }

    /**
     * The arguments are positional and must follow the InternalDependencies constructor order
     * exactly; several neighbours share a type, such as the settings repositories and the
     * controllers. Calling it resolves most of the graph at once.
     */
    override fun inject(holder: SdkInstanceHolder) {
        // callStateServiceDelegateBase() and permissionChecker() give this holder its own new
        // instances. The other arguments come from cached providers or straight from the config
        // source. configSource.settings is the one config value passed without a non-null check,
        // unlike notificationListenerConfig and applicationType.
        holder.internalDependencies = InternalDependencies(
            callStateServiceDelegateBase(), simCardManager.get(), settingsRepository.get(), cidDeviceContactRepository.get(),
            cidBlocker.get(), afterCallSettingsDelegate.get(), iAfterSmsSettings.get(), cidBlockListRepository.get(),
            phoneNumberHelper.get(), sendContactsScheduler.get(), callsWatcher.get(), phoneStateWatcher.get(),
            permissionManager.get(), callerIdApiManagerImpl.get(), cidEventBus.get(), cidSpamBlockerSettingsRepository.get(),
            preferences.get(), spamBlockerStateHolder.get(), callerIdSettings.get(), disableSpamBlockerRepository.get(),
            hideSpamBlockerRepository.get(), privacySettingsRepository.get(), adUnitsManager.get(), silentLoginManager.get(),
            sdkMediator.get(), cidAdsInitializerDelegate.get(), iCidAdsConsentManager.get(), callActiveActivity.get(),
            adsPrefsHelper.get(), permissionChecker(), serverLoggerStub.get(),
            checkNotNullFromComponent(configSource.notificationListenerConfig), checkGdprCountryUseCase.get(),
            checkNotNullFromComponent(configSource.applicationType), cidGameSetupConfigProvider.get(),
            internalAnalyticsTracker.get(), callerIdConfigProvider.get(), callerIdCallbacks.get(), orientationManager.get(),
            afterCallController.get(), afterSmsController.get(), prefsProvider.get(), iAnalyticsTracker.get(),
            dailyAnalyticsTracker.get(), cidDebug.get(), cidLanguageIdentifier.get(), databaseEncryption.get(),
            cidInCallServiceDelegate.get(), configSource.settings
        )
    }

    @Override
    override fun inject(deps: CidCallScreeningService.Deps) {
        // Every screening-service Deps gets the single cached CallScreeningDelegate (case 152)
        // through its interface binding, case 151.
        CidCallScreeningService_Deps_MembersInjector.injectDelegate(
            deps,
            callScreeningServiceDelegate.get()
        )
    }

    @Override
    override fun inject(receiver: CidCallStateReceiver) {
        // Each injector call resolves one value and sets one field. Apart from
        // permissionChecker(), every value comes from a cached provider, so the receiver shares
        // PhoneCallState, the composite ad loader, the blocker and the controllers with the
        // services and the notification listener.
        CidCallStateReceiver_MembersInjector.injectPhoneCallState(receiver, phoneCallState.get())
        CidCallStateReceiver_MembersInjector.injectCheckPermissionUseCase(receiver, permissionChecker())
        CidCallStateReceiver_MembersInjector.injectPrivacySettingsRepository(receiver, privacySettingsRepository.get())
        CidCallStateReceiver_MembersInjector.injectCompositeAdLoader(receiver, iCompositeAdLoader.get())
        CidCallStateReceiver_MembersInjector.injectUpdateConsentBeforePreloadUseCase(receiver, updateConsentBeforePreloadUseCase.get())
        CidCallStateReceiver_MembersInjector.injectInternalSettingsRepository(receiver, callerIdSettings.get())
        CidCallStateReceiver_MembersInjector.injectSettingsRepository(receiver, settingsRepository.get())
        CidCallStateReceiver_MembersInjector.injectAfterCallSettings(receiver, afterCallSettingsDelegate.get())
        CidCallStateReceiver_MembersInjector.injectHideSpamBlockerRepository(receiver, hideSpamBlockerRepository.get())
        CidCallStateReceiver_MembersInjector.injectDisableSpamBlockerRepository(receiver, disableSpamBlockerRepository.get())
        CidCallStateReceiver_MembersInjector.injectBlocker(receiver, cidBlocker.get())
        CidCallStateReceiver_MembersInjector.injectPowerManager(receiver, cidPowerManager.get())
        CidCallStateReceiver_MembersInjector.injectAfterCallController(receiver, afterCallController.get())
        // Reading through the DelegateFactory returns the same controller as
        // callStateReceiverControllerImpl. Its delegate is the cached provider of case 133, which
        // unwraps case 134.
        CidCallStateReceiver_MembersInjector.injectCallStateReceiverController(receiver, callStateReceiverControllerDelegate.get())
        CidCallStateReceiver_MembersInjector.injectEnablePermissionPhoneStateController(receiver, enablePermissionPhoneStateController.get())
    }

    @Override
    override fun inject(deps: CidCallStateService.Deps) {
        // Each service Deps gets a new CallStateDelegate and, through
        // callStateServiceDelegateBase(), a new CallStateManager. checkNotNullFromProvides cannot
        // fail on an object that was just constructed, so here it only returns its argument.
        val delegate = CallStateDelegate(context, callStateServiceDelegateBase(), simCardManager.get(), phoneCallState.get(), permissionChecker(), callEventNotifier.get())
        CidCallStateService_Deps_MembersInjector.injectDelegate(deps, checkNotNullFromProvides(delegate))
        // The config is case 153, read from callStateServiceModule on the first get() and cached
        // after that.
        CidCallStateService_Deps_MembersInjector.injectConfig(deps, cidCallStateServiceConfig.get())
    }

    @Override
    override fun inject(deps: CidIncomingSmsReceiver.Deps) {
        // SmsReceiver wraps the cached SmsMessageListener, which is the SmsMessageHandler of case
        // 120, the same handler that DebugCidImpl is given.
        val smsReceiver = SmsReceiver(smsMessageListener.get())
        CidIncomingSmsReceiver_Deps_MembersInjector.injectDelegate(
            deps,
            checkNotNullFromProvides(smsReceiver)
        )
    }

    @Override
    override fun inject(deps: CidNotificationListenerService.Deps) {
        // This is the cached delegate of case 144. callEventNotifier (case 150) holds the same
        // instance, so the service and its CallStateDelegate reach one notification listener
        // delegate.
        CidNotificationListenerService_Deps_MembersInjector.injectNotificationDelegate(deps, notificationListenerDelegate.get())
        // This delegate is built exactly as for CidCallStateService, but as a new object. The
        // listener service therefore shares no CallStateDelegate or CallStateManager with that
        // service, only their cached inputs.
        val delegate = CallStateDelegate(context, callStateServiceDelegateBase(), simCardManager.get(), phoneCallState.get(), permissionChecker(), callEventNotifier.get())
        CidNotificationListenerService_Deps_MembersInjector.injectCallStateDelegate(
            deps,
            checkNotNullFromProvides(delegate)
        )
        // This builds another CallStateManager, separate from the one inside the CallStateDelegate
        // above. It also takes the same cached CallEventNotifier.
        val notificationCallStateDelegate = NotificationCallStateDelegate(context, permissionChecker(), callStateServiceDelegateBase(), callEventNotifier.get())
        CidNotificationListenerService_Deps_MembersInjector.injectNotificationCallStateDelegate(
            deps,
            checkNotNullFromProvides(notificationCallStateDelegate)
        )
        CidNotificationListenerService_Deps_MembersInjector.injectCheckPermissionUseCase(
            deps,
            permissionChecker()
        )
    }

    @Override
    override fun inject(activity: CidPermissionActivity) {
        // One cached PermissionWatcher (case 127) serves this activity and every CallerIdViewModel
        // built by inject(ActivityHost).
        CidPermissionActivity_MembersInjector.injectPermissionWatcher(activity, permissionWatcher.get())
        CidPermissionActivity_MembersInjector.injectCheckPermissionUseCase(activity, permissionChecker())
    }

    @Override
    override fun inject(receiver: CidReminderReceiver) {
        // All four values are shared. ReminderNotification (case 141) holds the same
        // NotificationHelper and phone helper that are injected alongside it here.
        CidReminderReceiver_MembersInjector.injectNotification(receiver, notificationHelper.get())
        CidReminderReceiver_MembersInjector.injectReminderManager(receiver, reminderManager.get())
        CidReminderReceiver_MembersInjector.injectPhoneNumberHelper(receiver, phoneNumberHelper.get())
        CidReminderReceiver_MembersInjector.injectReminderNotification(receiver, reminderNotification.get())
    }

    @Override
    override fun inject(receiver: CidUnblockReceiver) {
        // BlockListUseCase (case 130) wraps the cached CidBlockListRepository, which is the
        // PhoneBlockManager of case 60.
        CidUnblockReceiver_MembersInjector.injectPhoneNumberHelper(receiver, phoneNumberHelper.get())
        CidUnblockReceiver_MembersInjector.injectBlockListUseCase(receiver, blockListUseCase.get())
        CidUnblockReceiver_MembersInjector.injectNotification(receiver, notificationHelper.get())
    }

    /**
     * Returns a new CallStateManager on every call. The callers are inject(SdkInstanceHolder),
     * both CallStateDelegate builds, NotificationCallStateDelegate and case 134, so none of them
     * shares one. Its inputs are cached except PermissionChecker and IsRegisteredUseCase, which
     * are also new. The first call resolves afterCallController, the ad loaders and the blocker,
     * so it builds a large part of the graph.
     */
    fun callStateServiceDelegateBase(): CallStateManager {
        return CallStateManager(simCardManager.get(), phoneNumberHelper.get(), callTelephony.get(),
            permissionChecker(), extendedAppCallback.get(), dialerSupport.get(), afterCallController.get(),
            settingsRepository.get(), callerIdSettings.get(), contactSource.get(), isRegisteredUseCase(),
            cidDeviceContactRepository.get(), cidBlocker.get(), iCompositeAdLoader.get(), activeCallEventSource.get())
    }

    /**
     * Each call makes a new checker. The API manager is passed as its Provider, not as its value.
     * Case 13 builds CallerIdApiManagerImpl and calls permissionChecker() while doing so, and
     * resolving the manager here would re-enter that construction before it finishes.
     */
    fun permissionChecker(): PermissionChecker {
        return PermissionChecker(
            context,
            callerIdSettings.get(),
            cidCallerIdApiManager
        )
    }

    fun createAdsConsentDelegate(): ConsentController {
        // Each call makes a new ConsentController, used by cases 166 and 169. The consent manager
        // is read twice, and both reads return the one cached instance.
        return ConsentController(
            context,
            CidConsentDelegate(RequestAdsConsentUseCase(cidAdsInitializerDelegate.get(), iCidAdsConsentManager.get())),
            iCidAdsConsentManager.get()
        )
    }

    /**
     * Each call makes a new formatter. In this class only inject(ActivityHost) calls it, wrapping
     * the result in DisplayUtilsProvider.
     */
    fun createPhoneNumberFormatter(): ContactDisplayHelper {
        return ContactDisplayHelper(context, phoneNumberHelper.get())
    }

    /**
     * Assigns the first group of provider fields without resolving any of them. The numbers are
     * SwitchingProvider cases and follow no order. Assignment order matters only for
     * DelegateFactory pairs, where the placeholder must exist before setDelegate is called on it.
     * DoubleCheck makes each field create its object once, under a lock, and return that same
     * object afterwards.
     */
    fun initProviders() {

        // Example: gson is case 5. Its first get() runs create() with index 5 and returns Gson(),
        // and every later get() returns that same Gson.
        gson = DoubleCheck.provider(SwitchingProvider(self, 5))
        preferences = DoubleCheck.provider(SwitchingProvider(self, 6))
        userSettingsRepositoryImpl = DoubleCheck.provider(SwitchingProvider(self, 4))
        settingsRepository = DoubleCheck.provider(SwitchingProvider(self, 3))
        simCardStorage = DoubleCheck.provider(SwitchingProvider(self, 2))
        iSimCardStorage = DoubleCheck.provider(SwitchingProvider(self, 1))
        phoneNumberHelperSource = DoubleCheck.provider(SwitchingProvider(self, 8))
        phoneNumberHelper = DoubleCheck.provider(SwitchingProvider(self, 7))
        // simCardManager (case 0) is assigned after its inputs here, but any order would work,
        // because case 0 reads iSimCardStorage and phoneNumberHelper only when it is first
        // resolved.
        simCardManager = DoubleCheck.provider(SwitchingProvider(self, 0))
        callTelephony = DoubleCheck.provider(SwitchingProvider(self, 9))
        callerIdPreferences = DoubleCheck.provider(SwitchingProvider(self, 11))
        callerIdSettings = DoubleCheck.provider(SwitchingProvider(self, 10))
        serverAppIdProvider = DoubleCheck.provider(SwitchingProvider(self, 14))
        securedPrefsManager = DoubleCheck.provider(SwitchingProvider(self, 20))
        prefsProvider = DoubleCheck.provider(SwitchingProvider(self, 19))
        okHttpClient = DoubleCheck.provider(SwitchingProvider(self, 18))
        retrofit = DoubleCheck.provider(SwitchingProvider(self, 17))
        callerIdApi = DoubleCheck.provider(SwitchingProvider(self, 16))
        callerIdRequestHelper = DoubleCheck.provider(SwitchingProvider(self, 15))
        sdkDatabase = DoubleCheck.provider(SwitchingProvider(self, 22))
        callerIdCache = DoubleCheck.provider(SwitchingProvider(self, 21))
        suggestedNameDao = DoubleCheck.provider(SwitchingProvider(self, 23))
        privacySettingsRepository = DoubleCheck.provider(SwitchingProvider(self, 24))
        contentResolver = DoubleCheck.provider(SwitchingProvider(self, 27))
        contactComputationScheduler = DoubleCheck.provider(SwitchingProvider(self, 28))
        // This provider is left without DoubleCheck, so it builds a new object on each direct
        // get(). Case 25 reads it through its own cache.
        cidDeviceContactRepositoryProvider = SwitchingProvider(self, 26)
        cidDeviceContactRepository = DoubleCheck.provider(SwitchingProvider(self, 25))
        adUnitsDao = DoubleCheck.provider(SwitchingProvider(self, 31))
        roomDatabase = DoubleCheck.provider(SwitchingProvider(self, 32))
        adUnitsRepository = DoubleCheck.provider(SwitchingProvider(self, 30))
        iAdUnitsRepository = DoubleCheck.provider(SwitchingProvider(self, 29))
        callerIdApiManagerImpl = DoubleCheck.provider(SwitchingProvider(self, 13))
        cidCallerIdApiManager = DoubleCheck.provider(SwitchingProvider(self, 12))
        extendedAppCallback = DoubleCheck.provider(SwitchingProvider(self, 33))
        dialerSupport = DoubleCheck.provider(SwitchingProvider(self, 34))
        // Placeholder for the ads initializer. It must exist before case 42 can take it as a
        // Provider, and its real source is set below. Calling get() on it before setDelegate
        // throws IllegalStateException.
        cidAdsInitializerDelegate = DelegateFactory()
        activeActivity = DoubleCheck.provider(SwitchingProvider(self, 43))
        cidAdsConsentManager = DoubleCheck.provider(SwitchingProvider(self, 42))
        iCidAdsConsentManager = DoubleCheck.provider(SwitchingProvider(self, 41))
        adLoaderSettingsRepository = DoubleCheck.provider(SwitchingProvider(self, 44))
        cidAdInitializer = DoubleCheck.provider(SwitchingProvider(self, 40))
        // This closes a cycle. The initializer (40) needs the consent manager (41, 42), and the
        // consent manager receives this DelegateFactory itself rather than an instance. The
        // delegate is cached case 39, which passes case 40 through AdsModule. A DelegateFactory
        // accepts setDelegate only once.
        DelegateFactory.setDelegate(cidAdsInitializerDelegate, DoubleCheck.provider(SwitchingProvider(self, 39)))
        serverLoggerStub = DoubleCheck.provider(SwitchingProvider(self, 45))
        cidRetentionConfigProviderImpl = DoubleCheck.provider(SwitchingProvider(self, 50))
        cidRetentionConfigProvider = DoubleCheck.provider(SwitchingProvider(self, 49))
        retentionAdPreloadPolicy = DoubleCheck.provider(SwitchingProvider(self, 48))
        adPreloadPolicy = DoubleCheck.provider(SwitchingProvider(self, 47))
        shouldPreloadAdCondition = DoubleCheck.provider(SwitchingProvider(self, 46))
        compositeAdLoader = DoubleCheck.provider(SwitchingProvider(self, 38))
        iAdCompositeLoader = DoubleCheck.provider(SwitchingProvider(self, 37))
        // SingleCheck, not DoubleCheck: the NotificationHelper is cached after the first get() but
        // without locking, so concurrent first calls can build more than one.
        notificationHelper = SingleCheck.provider(SwitchingProvider(self, 56))
        // Placeholder for BlockNotificationManager. Case 57 keeps this provider, while case 55,
        // which builds the manager, needs the NotificationSettingsHolder from case 57.
        blockNotificationManagerDelegate = DelegateFactory()
        notificationSettingsHolder = DoubleCheck.provider(SwitchingProvider(self, 57))
        callActiveActivity = DoubleCheck.provider(SwitchingProvider(self, 58))
        // Once case 55 is the delegate, blockNotificationManagerDelegate.get() and the read in
        // case 54 both return the one cached manager.
        DelegateFactory.setDelegate(blockNotificationManagerDelegate, DoubleCheck.provider(SwitchingProvider(self, 55)))
        blockedNumbersDao = DoubleCheck.provider(SwitchingProvider(self, 61))
        phoneBlockManager = DoubleCheck.provider(SwitchingProvider(self, 60))
        cidBlockListRepository = DoubleCheck.provider(SwitchingProvider(self, 59))
        // Placeholder for the top-spammers database provider. The chain 64 → databaseEncryption
        // (65) → CallerIdEncryption (66) → dbPasswordProvider (67) → 64 is cut because case 66
        // stores the uncached provider 67 instead of resolving it.
        topSpammersDatabaseProviderDelegate = DelegateFactory()
        // Not cached: every get() runs case 67 again and asks the database provider for its
        // password anew.
        dbPasswordProvider = SwitchingProvider(self, 67)
        callerIdEncryption = DoubleCheck.provider(SwitchingProvider(self, 66))
        databaseEncryption = DoubleCheck.provider(SwitchingProvider(self, 65))
        // After this call, databaseHolder (63) and dbPasswordProvider (67) both resolve to the
        // same cached TopSpammersDatabaseProvider.
        DelegateFactory.setDelegate(topSpammersDatabaseProviderDelegate, DoubleCheck.provider(SwitchingProvider(self, 64)))
        databaseHolder = DoubleCheck.provider(SwitchingProvider(self, 63))
        phoneNormalizer = DoubleCheck.provider(SwitchingProvider(self, 69))
        phoneTransform = DoubleCheck.provider(SwitchingProvider(self, 68))
        // Not cached: each get() makes a new PhoneTransformingDao over the holder's top-spammers
        // DAO. TopSpammersRepository in case 54 receives this provider itself.
        phoneTransformingDaoProvider = SwitchingProvider(self, 62)
        disableSpamBlockerRepositoryImpl = DoubleCheck.provider(SwitchingProvider(self, 71))
        disableSpamBlockerRepository = DoubleCheck.provider(SwitchingProvider(self, 70))
        // Placeholder for IAfterCallSettings. Case 52 (CidAfterCallSettings) needs the blocker
        // (53, 54), and CallerIdBlocker in case 54 receives this DelegateFactory unresolved, which
        // breaks the loop.
        afterCallSettingsDelegate = DelegateFactory()
        callerIdBlocker = DoubleCheck.provider(SwitchingProvider(self, 54))
        cidBlocker = DoubleCheck.provider(SwitchingProvider(self, 53))
        cidAfterCallSettings = DoubleCheck.provider(SwitchingProvider(self, 52))
        // The delegate is case 51, which returns the cached CidAfterCallSettings, so
        // afterCallSettingsDelegate.get() and cidAfterCallSettings.get() give one object.
        DelegateFactory.setDelegate(afterCallSettingsDelegate, DoubleCheck.provider(SwitchingProvider(self, 51)))
        cidEventBus = DoubleCheck.provider(SwitchingProvider(self, 72))
        afterCallControllerImpl = DoubleCheck.provider(SwitchingProvider(self, 36))
        afterCallController = DoubleCheck.provider(SwitchingProvider(self, 35))
        contactProcessor = DoubleCheck.provider(SwitchingProvider(self, 74))
        contactSource = DoubleCheck.provider(SwitchingProvider(self, 73))
        // Cases 37 and 75 both start from the cached CompositeAdLoader of case 38.
        // iAdCompositeLoader and iCompositeAdLoader therefore come from one loader object, exposed
        // under two interfaces.
        iCompositeAdLoader = DoubleCheck.provider(SwitchingProvider(self, 75))
        activeCallEventSourceImpl = DoubleCheck.provider(SwitchingProvider(self, 77))
        activeCallEventSource = DoubleCheck.provider(SwitchingProvider(self, 76))
        cidAfterSmsSettings = DoubleCheck.provider(SwitchingProvider(self, 79))
        iAfterSmsSettings = DoubleCheck.provider(SwitchingProvider(self, 78))
        sendContactsScheduler = DoubleCheck.provider(SwitchingProvider(self, 80))
        tagMarkerImpl = DoubleCheck.provider(SwitchingProvider(self, 83))
        tagMarker = DoubleCheck.provider(SwitchingProvider(self, 82))
        callsWatcher = DoubleCheck.provider(SwitchingProvider(self, 81))
        phoneStateWatcher = DoubleCheck.provider(SwitchingProvider(self, 84))
        permissionManager = DoubleCheck.provider(SwitchingProvider(self, 85))
        cidSpamBlockerSettingsRepository = DoubleCheck.provider(SwitchingProvider(self, 86))
        // A second OkHttpClient, from provideBasicOkHttpClient (case 88). In this class only the
        // top-spammers ApiService takes it, while both Retrofit instances use okHttpClient.
        okHttpClient2 = DoubleCheck.provider(SwitchingProvider(self, 88))
        spamBlockerStateHolder = DoubleCheck.provider(SwitchingProvider(self, 87))
        hideSpamBlockerRepositoryImpl = DoubleCheck.provider(SwitchingProvider(self, 90))
        hideSpamBlockerRepository = DoubleCheck.provider(SwitchingProvider(self, 89))
        adUnitsManager = DoubleCheck.provider(SwitchingProvider(self, 91))
        silentLoginHelper = DoubleCheck.provider(SwitchingProvider(self, 93))
        silentLoginManager = DoubleCheck.provider(SwitchingProvider(self, 92))
        sdkMediatorImpl = DoubleCheck.provider(SwitchingProvider(self, 95))
    }

    /**
     * Second half of the provider assignment. Its cases read fields from both halves only when
     * they are resolved, so the split adds no ordering rule beyond both halves finishing before
     * first use.
     */
    fun initProvidersPart2() {

        sdkMediator = DoubleCheck.provider(SwitchingProvider(self, 94))
        adsPrefsHelper = DoubleCheck.provider(SwitchingProvider(self, 96))
        updateConsentResultWatcher = DoubleCheck.provider(SwitchingProvider(self, 98))
        deviceInfoProvider = DoubleCheck.provider(SwitchingProvider(self, 102))
        analyticsDatabase = DoubleCheck.provider(SwitchingProvider(self, 105))
        eventsDao = DoubleCheck.provider(SwitchingProvider(self, 104))
        trackEventUseCase = DoubleCheck.provider(SwitchingProvider(self, 103))
        internalAnalyticsTracker = DoubleCheck.provider(SwitchingProvider(self, 101))
        analyticsTracker = DoubleCheck.provider(SwitchingProvider(self, 106))
        compositeAnalyticsTracker = DoubleCheck.provider(SwitchingProvider(self, 100))
        // The analytics chain runs IAnalyticsTracker (99) → CompositeAnalyticsTracker (100) →
        // InternalAnalyticsTracker (101) plus AnalyticsTracker (106). Case 101 depends on
        // TrackEventUseCase (103), the events DAO (104) and the analytics Room database (105).
        iAnalyticsTracker = DoubleCheck.provider(SwitchingProvider(self, 99))
        checkGdprCountryUseCase = DoubleCheck.provider(SwitchingProvider(self, 97))
        cidGameSetupConfigProviderImpl = DoubleCheck.provider(SwitchingProvider(self, 108))
        cidGameSetupConfigProvider = DoubleCheck.provider(SwitchingProvider(self, 107))
        setupPreferencesRepository = DoubleCheck.provider(SwitchingProvider(self, 112))
        callerIdCallbacks = DoubleCheck.provider(SwitchingProvider(self, 111))
        callerIdConfigProviderImpl = DoubleCheck.provider(SwitchingProvider(self, 110))
        callerIdConfigProvider = DoubleCheck.provider(SwitchingProvider(self, 109))
        orientationManager = DoubleCheck.provider(SwitchingProvider(self, 113))
        afterSmsControllerImpl = DoubleCheck.provider(SwitchingProvider(self, 115))
        afterSmsController = DoubleCheck.provider(SwitchingProvider(self, 114))
        dailyAnalyticsTracker = DoubleCheck.provider(SwitchingProvider(self, 116))
        // One cached UpdateConsentBeforePreloadUseCase (case 121) is shared by the call-state
        // receiver, the SMS handler, the in-call, screening and notification-listener delegates,
        // and EnablePermissionPhoneStateControllerImpl.
        updateConsentBeforePreloadUseCase = DoubleCheck.provider(SwitchingProvider(self, 121))
        smsMessageHandler = DoubleCheck.provider(SwitchingProvider(self, 120))
        smsMessageListener = DoubleCheck.provider(SwitchingProvider(self, 119))
        debugImpl = DoubleCheck.provider(SwitchingProvider(self, 118))
        cidDebug = DoubleCheck.provider(SwitchingProvider(self, 117))
        mlKitLanguageIdentifier = DoubleCheck.provider(SwitchingProvider(self, 123))
        cidLanguageIdentifier = DoubleCheck.provider(SwitchingProvider(self, 122))
        // One PhoneCallState (case 126) serves the call-state receiver, every CallStateDelegate,
        // the in-call and screening delegates and the notification listener delegate.
        phoneCallState = DoubleCheck.provider(SwitchingProvider(self, 126))
        inCallServiceDelegateImpl = DoubleCheck.provider(SwitchingProvider(self, 125))
        cidInCallServiceDelegate = DoubleCheck.provider(SwitchingProvider(self, 124))
        permissionWatcher = DoubleCheck.provider(SwitchingProvider(self, 127))
        retrofitAnalytics = DoubleCheck.provider(SwitchingProvider(self, 129))
        analyticsApi = DoubleCheck.provider(SwitchingProvider(self, 128))
        blockListUseCase = DoubleCheck.provider(SwitchingProvider(self, 130))
        powerManagerImpl = DoubleCheck.provider(SwitchingProvider(self, 132))
        cidPowerManager = DoubleCheck.provider(SwitchingProvider(self, 131))
        setupSettings = DoubleCheck.provider(SwitchingProvider(self, 135))
        consentSettings = DoubleCheck.provider(SwitchingProvider(self, 138))
        // Placeholder for CallStateReceiverController. Case 137 stores this DelegateFactory, while
        // case 134 builds the controller and needs case 136, which unwraps case 137.
        callStateReceiverControllerDelegate = DelegateFactory()
        enablePermissionPhoneStateControllerImpl = DoubleCheck.provider(SwitchingProvider(self, 137))
        enablePermissionPhoneStateController = DoubleCheck.provider(SwitchingProvider(self, 136))
        callStateReceiverControllerImpl = DoubleCheck.provider(SwitchingProvider(self, 134))
        // With case 133 as the delegate, callStateReceiverControllerDelegate.get() returns the
        // cached CallStateReceiverControllerImpl.
        DelegateFactory.setDelegate(callStateReceiverControllerDelegate, DoubleCheck.provider(SwitchingProvider(self, 133)))
        reminderManagerImpl = DoubleCheck.provider(SwitchingProvider(self, 140))
        reminderManager = DoubleCheck.provider(SwitchingProvider(self, 139))
        uriStorageImpl = DoubleCheck.provider(SwitchingProvider(self, 143))
        uriStorage = DoubleCheck.provider(SwitchingProvider(self, 142))
        reminderNotification = DoubleCheck.provider(SwitchingProvider(self, 141))
        notificationPhoneResolver = DoubleCheck.provider(SwitchingProvider(self, 145))
        notificationFilterImpl = DoubleCheck.provider(SwitchingProvider(self, 147))
        notificationFilter = DoubleCheck.provider(SwitchingProvider(self, 146))
        eventFlowHolder = DoubleCheck.provider(SwitchingProvider(self, 148))
        notificationListenerDelegate = DoubleCheck.provider(SwitchingProvider(self, 144))
        callEventNotifierImpl = DoubleCheck.provider(SwitchingProvider(self, 150))
        callEventNotifier = DoubleCheck.provider(SwitchingProvider(self, 149))
        callScreeningDelegate = DoubleCheck.provider(SwitchingProvider(self, 152))
        callScreeningServiceDelegate = DoubleCheck.provider(SwitchingProvider(self, 151))
        cidCallStateServiceConfig = DoubleCheck.provider(SwitchingProvider(self, 153))
        specialOfferController = DoubleCheck.provider(SwitchingProvider(self, 154))
        specialOfferShipController = DoubleCheck.provider(SwitchingProvider(self, 155))
        callerInfoLoader = DoubleCheck.provider(SwitchingProvider(self, 156))
        cidSettingsRouter = DoubleCheck.provider(SwitchingProvider(self, 158))
        hasSettingsRouter = DoubleCheck.provider(SwitchingProvider(self, 157))
        // A provider without a cache. Case 159 asks it only when the config supplies no view
        // factory, and case 159's own cache keeps the default adapter from being rebuilt.
        defaultAdapterProvider = SwitchingProvider(self, 160)
        sdkAdapter = DoubleCheck.provider(SwitchingProvider(self, 159))
        systemBarsHider = DoubleCheck.provider(SwitchingProvider(self, 162))
        fragmentWindowHook = DoubleCheck.provider(SwitchingProvider(self, 161))
        cidTtsController = DoubleCheck.provider(SwitchingProvider(self, 164))
        textToSpeechEngine = DoubleCheck.provider(SwitchingProvider(self, 163))
        popupActivityControllerImpl = DoubleCheck.provider(SwitchingProvider(self, 168))
        popupActivityController = DoubleCheck.provider(SwitchingProvider(self, 167))
        defaultSetupViewController = DoubleCheck.provider(SwitchingProvider(self, 166))
        onePageSetupViewController = DoubleCheck.provider(SwitchingProvider(self, 169))
        // setupViewController (case 165) resolves only the branch it selects. The other setup
        // controller and its permission objects are therefore not built on its account.
        setupViewController = DoubleCheck.provider(SwitchingProvider(self, 165))
        cidSetupConfigProvider = DoubleCheck.provider(SwitchingProvider(self, 170))
        interstitialLoaderFactory = DoubleCheck.provider(SwitchingProvider(self, 172))
        cidInterstitialAdLoader = DoubleCheck.provider(SwitchingProvider(self, 171))
        appOpenLoaderFactory = DoubleCheck.provider(SwitchingProvider(self, 174))
        cidAppOpenAdLoader = DoubleCheck.provider(SwitchingProvider(self, 173))
        adLoaderFactory = DoubleCheck.provider(SwitchingProvider(self, 176))
        DoubleCheck.provider(SwitchingProvider<IAdCompositeLoader>(self, 175))
    }

    /**
     * Each call makes a new use case over the cached PrefsProvider. Many branches call this, so
     * IsRegisteredUseCase has no single shared instance.
     */
    fun isRegisteredUseCase(): IsRegisteredUseCase {
        return IsRegisteredUseCase(prefsProvider.get())
    }

    /**
     * Each call makes a new registration, and it builds its own IsRegisteredUseCase. Case 13 calls
     * this once for each use case it constructs, so those use cases hold separate registrations
     * over the same API and preferences.
     */
    fun callerIdRegistration(): CallerIdRegistration {
        return CallerIdRegistration(context, callerIdApi.get(), preferences.get(), isRegisteredUseCase())
    }

    /**
     * Each field holds the route to one object. Fields wrapped in DoubleCheck return one cached
     * instance, fields typed SwitchingProvider build a new object on each get(), and
     * DelegateFactory fields are placeholders whose delegate is set in the init functions. Reading
     * any lateinit field before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var gson: Provider<Gson>
    lateinit var preferences: Provider<SharedPreferences>
    lateinit var userSettingsRepositoryImpl: Provider<UserSettingsRepositoryImpl>
    lateinit var settingsRepository: Provider<CidSettingsRepository>
    lateinit var simCardStorage: Provider<SimCardStorage>
    lateinit var iSimCardStorage: Provider<ISimCardStorage>
    lateinit var phoneNumberHelperSource: Provider<PhoneNumberHelper>
    lateinit var phoneNumberHelper: Provider<CidPhoneNumberHelper>
    lateinit var simCardManager: Provider<SimCardManager>
    lateinit var callTelephony: Provider<CallTelephony>
    lateinit var callerIdPreferences: Provider<CallerIdPreferences>
    /**
     * Resolves to the CallerIdPreferences instance of case 11 under the InternalSettingsRepository
     * type. The same object also backs privacySettingsRepository, adLoaderSettingsRepository,
     * setupPreferencesRepository, setupSettings and consentSettings.
     */
    lateinit var callerIdSettings: Provider<InternalSettingsRepository>
    lateinit var serverAppIdProvider: Provider<ServerAppIdProvider>
    lateinit var securedPrefsManager: Provider<SecuredPrefsManager>
    lateinit var prefsProvider: Provider<PrefsProvider>
    lateinit var okHttpClient: Provider<OkHttpClient>
    lateinit var retrofit: Provider<Retrofit>
    lateinit var callerIdApi: Provider<CallerIdApi>
    lateinit var callerIdRequestHelper: Provider<CallerIdRequestHelper>
    lateinit var sdkDatabase: Provider<SdkDatabase>
    lateinit var callerIdCache: Provider<CallerIdCacheDao>
    lateinit var suggestedNameDao: Provider<SuggestedNameDao>
    lateinit var privacySettingsRepository: Provider<PrivacySettingsRepository>
    lateinit var contentResolver: Provider<ContentResolver>
    lateinit var contactComputationScheduler: Provider<ContactComputationScheduler>
    lateinit var cidDeviceContactRepositoryProvider: SwitchingProvider<CidDeviceContactRepository>
    lateinit var cidDeviceContactRepository: Provider<CidDeviceContactRepository>
    lateinit var adUnitsDao: Provider<AdUnitsDao>
    lateinit var roomDatabase: Provider<RoomDatabase>
    lateinit var adUnitsRepository: Provider<AdUnitsRepository>
    lateinit var iAdUnitsRepository: Provider<IAdUnitsRepository>
    lateinit var callerIdApiManagerImpl: Provider<CallerIdApiManagerImpl>
    /**
     * Resolves to the same CallerIdApiManagerImpl as callerIdApiManagerImpl, because case 12
     * unwraps case 13. PermissionChecker holds this Provider unresolved.
     */
    lateinit var cidCallerIdApiManager: Provider<CidCallerIdApiManager>
    lateinit var extendedAppCallback: Provider<ExtendedAppCallback>
    lateinit var dialerSupport: Provider<CallNotifier>
    lateinit var cidAdsInitializerDelegate: DelegateFactory<ICidAdsInitializer>
    lateinit var activeActivity: Provider<ActiveActivity>
    lateinit var cidAdsConsentManager: Provider<CidAdsConsentManager>
    lateinit var iCidAdsConsentManager: Provider<ICidAdsConsentManager>
    lateinit var adLoaderSettingsRepository: Provider<IAdLoaderSdkInternalSettingsRepository>
    lateinit var cidAdInitializer: Provider<CidAdInitializer>
    lateinit var serverLoggerStub: Provider<ServerLoggerStub>
    lateinit var cidRetentionConfigProviderImpl: Provider<CidRetentionConfigProviderImpl>
    lateinit var cidRetentionConfigProvider: Provider<CidRetentionConfigProvider>
    lateinit var retentionAdPreloadPolicy: Provider<RetentionAdPreloadPolicy>
    lateinit var adPreloadPolicy: Provider<AdPreloadPolicy>
    lateinit var shouldPreloadAdCondition: Provider<IShouldPreloadAdCondition>
    lateinit var compositeAdLoader: Provider<CompositeAdLoader>
    lateinit var iAdCompositeLoader: Provider<IAdCompositeLoader>
    lateinit var notificationHelper: Provider<NotificationHelper>
    lateinit var blockNotificationManagerDelegate: DelegateFactory<BlockNotificationManager>
    lateinit var notificationSettingsHolder: Provider<NotificationSettingsHolder>
    /**
     * The calls-package ActiveActivity, a different class from the ads ActiveActivity in
     * activeActivity. Each has its own cached instance, from cases 58 and 43.
     */
    lateinit var callActiveActivity: Provider<me.sync.callerid.calls.common.ActiveActivity>
    lateinit var blockedNumbersDao: Provider<BlockedNumbersDao>
    lateinit var phoneBlockManager: Provider<PhoneBlockManager>
    lateinit var cidBlockListRepository: Provider<CidBlockListRepository>
    internal lateinit var topSpammersDatabaseProviderDelegate: DelegateFactory<TopSpammersDatabaseProvider>
    lateinit var dbPasswordProvider: SwitchingProvider<String>
    lateinit var callerIdEncryption: Provider<CallerIdEncryption>
    lateinit var databaseEncryption: Provider<CidEncryption>
    lateinit var databaseHolder: Provider<DatabaseHolder>
    lateinit var phoneNormalizer: Provider<PhoneNormalizer>
    lateinit var phoneTransform: Provider<StringTransformer>
    internal lateinit var phoneTransformingDaoProvider: SwitchingProvider<PhoneTransformingDao>
    lateinit var disableSpamBlockerRepositoryImpl: Provider<DisableSpamBlockerRepository>
    lateinit var disableSpamBlockerRepository: Provider<DisableSpamBlockerRepository>
    lateinit var afterCallSettingsDelegate: DelegateFactory<IAfterCallSettings>
    lateinit var callerIdBlocker: Provider<CallerIdBlocker>
    lateinit var cidBlocker: Provider<CidBlocker>
    lateinit var cidAfterCallSettings: Provider<CidAfterCallSettings>
    lateinit var cidEventBus: Provider<CidEventBus>
    lateinit var afterCallControllerImpl: Provider<AfterCallControllerImpl>
    lateinit var afterCallController: Provider<AfterCallController>
    lateinit var contactProcessor: Provider<ContactProcessor>
    lateinit var contactSource: Provider<ContactInfoRepository>
    lateinit var iCompositeAdLoader: Provider<ICompositeAdLoader>
    lateinit var activeCallEventSourceImpl: Provider<ActiveCallEventSourceImpl>
    lateinit var activeCallEventSource: Provider<ActiveCallEventSource>
    lateinit var cidAfterSmsSettings: Provider<CidAfterSmsSettings>
    lateinit var iAfterSmsSettings: Provider<IAfterSmsSettings>
    lateinit var sendContactsScheduler: Provider<SendContactsScheduler>
    lateinit var tagMarkerImpl: Provider<ContextBinding>
    lateinit var tagMarker: Provider<TagMarker>
    lateinit var callsWatcher: Provider<CallsWatcher>
    lateinit var phoneStateWatcher: Provider<PhoneStateWatcher>
    lateinit var permissionManager: Provider<PermissionManager>
    lateinit var cidSpamBlockerSettingsRepository: Provider<CidSpamBlockerSettingsRepository>
    lateinit var okHttpClient2: Provider<OkHttpClient>
    lateinit var spamBlockerStateHolder: Provider<SpamBlockerStateHolder>
    /**
     * HideSpamBlockerUseCase serves as the HideSpamBlockerRepository implementation, since case 89
     * unwraps case 90.
     */
    lateinit var hideSpamBlockerRepositoryImpl: Provider<HideSpamBlockerUseCase>
    lateinit var hideSpamBlockerRepository: Provider<HideSpamBlockerRepository>
    lateinit var adUnitsManager: Provider<AdUnitsManager>
    lateinit var silentLoginHelper: Provider<SilentLoginHelper>
    lateinit var silentLoginManager: Provider<SilentLoginManager>
    lateinit var sdkMediatorImpl: Provider<SdkMediatorImpl>
    lateinit var sdkMediator: Provider<ISdkMediator>
    lateinit var adsPrefsHelper: Provider<AdsPrefsHelper>
    lateinit var updateConsentResultWatcher: Provider<UpdateConsentResultWatcher>
    lateinit var deviceInfoProvider: Provider<DeviceInfoProvider>
    lateinit var analyticsDatabase: Provider<AnalyticsDatabase>
    lateinit var eventsDao: Provider<EventsDao>
    lateinit var trackEventUseCase: Provider<TrackEventUseCase>
    lateinit var internalAnalyticsTracker: Provider<InternalAnalyticsTracker>
    lateinit var analyticsTracker: Provider<AnalyticsTracker>
    lateinit var compositeAnalyticsTracker: Provider<CompositeAnalyticsTracker>
    lateinit var iAnalyticsTracker: Provider<IAnalyticsTracker>
    lateinit var checkGdprCountryUseCase: Provider<CheckGdprCountryUseCase>
    lateinit var cidGameSetupConfigProviderImpl: Provider<CidGameSetupConfigProviderImpl>
    lateinit var cidGameSetupConfigProvider: Provider<CidGameSetupConfigProvider>
    lateinit var setupPreferencesRepository: Provider<SetupPreferencesRepository>
    lateinit var callerIdCallbacks: Provider<CallerIdCallbacks>
    lateinit var callerIdConfigProviderImpl: Provider<CallerIdConfigProviderImpl>
    lateinit var callerIdConfigProvider: Provider<CallerIdConfigProvider>
    lateinit var orientationManager: Provider<OrientationManager>
    lateinit var afterSmsControllerImpl: Provider<AfterSmsControllerImpl>
    lateinit var afterSmsController: Provider<AfterSmsController>
    lateinit var dailyAnalyticsTracker: Provider<DailyAnalyticsTracker>
    lateinit var updateConsentBeforePreloadUseCase: Provider<UpdateConsentBeforePreloadUseCase>
    lateinit var smsMessageHandler: Provider<SmsMessageHandler>
    lateinit var smsMessageListener: Provider<SmsMessageListener>
    lateinit var debugImpl: Provider<DebugCidImpl>
    lateinit var cidDebug: Provider<CidDebug>
    lateinit var mlKitLanguageIdentifier: Provider<MlKitLanguageIdentifier>
    lateinit var cidLanguageIdentifier: Provider<CidLanguageIdentifier>
    lateinit var phoneCallState: Provider<PhoneCallState>
    lateinit var inCallServiceDelegateImpl: Provider<CidInCallServiceDelegateImpl>
    lateinit var cidInCallServiceDelegate: Provider<CidInCallServiceDelegate>
    lateinit var permissionWatcher: Provider<PermissionWatcher>
    /**
     * A second Retrofit, for the analytics API. It shares okHttpClient with the caller-id Retrofit
     * but has its own base URL.
     */
    lateinit var retrofitAnalytics: Provider<Retrofit>
    lateinit var analyticsApi: Provider<CallerIdAnalyticsApi>
    lateinit var blockListUseCase: Provider<BlockListUseCase>
    lateinit var powerManagerImpl: Provider<CidPowerManagerImpl>
    lateinit var cidPowerManager: Provider<CidPowerManager>
    lateinit var setupSettings: Provider<SetupSettings>
    lateinit var consentSettings: Provider<ConsentSettings>
    lateinit var callStateReceiverControllerDelegate: DelegateFactory<CallStateReceiverController>
    lateinit var enablePermissionPhoneStateControllerImpl: Provider<EnablePermissionPhoneStateControllerImpl>
    lateinit var enablePermissionPhoneStateController: Provider<EnablePermissionPhoneStateController>
    lateinit var callStateReceiverControllerImpl: Provider<CallStateReceiverControllerImpl>
    lateinit var reminderManagerImpl: Provider<ReminderManagerImpl>
    lateinit var reminderManager: Provider<ReminderManager>
    lateinit var uriStorageImpl: Provider<UriStorageImpl>
    lateinit var uriStorage: Provider<UriStorage>
    lateinit var reminderNotification: Provider<ReminderNotification>
    lateinit var notificationPhoneResolver: Provider<NotificationPhoneResolver>
    lateinit var notificationFilterImpl: Provider<NotificationFilterImpl>
    lateinit var notificationFilter: Provider<NotificationFilter>
    lateinit var eventFlowHolder: Provider<EventFlowHolder>
    lateinit var notificationListenerDelegate: Provider<NotificationListenerDelegate>
    lateinit var callEventNotifierImpl: Provider<CallEventNotifierImpl>
    lateinit var callEventNotifier: Provider<CallEventNotifier>
    lateinit var callScreeningDelegate: Provider<CallScreeningDelegate>
    lateinit var callScreeningServiceDelegate: Provider<CallScreeningServiceDelegate>
    lateinit var cidCallStateServiceConfig: Provider<CidCallStateServiceConfig>
    /**
     * These are two bindings of one interface type, and only the field name tells them apart.
     * Wiring the wrong field swaps the Default and Ship controllers without any compile error.
     */
    lateinit var specialOfferController: Provider<SpecialOfferController>
    lateinit var specialOfferShipController: Provider<SpecialOfferController>
    lateinit var callerInfoLoader: Provider<CallerInfoLoader>
    /**
     * May hold null. Case 158 returns the config's router value unchecked, and DoubleCheck caches
     * a null result like any other, so later reads stay null without running case 158 again.
     */
    lateinit var cidSettingsRouter: Provider<CidSettingsRouter?>
    lateinit var hasSettingsRouter: Provider<Boolean>
    lateinit var defaultAdapterProvider: SwitchingProvider<ViewFactory2>
    lateinit var sdkAdapter: Provider<ViewFactory2>
    lateinit var systemBarsHider: Provider<SystemBarsHider>
    lateinit var fragmentWindowHook: Provider<FragmentNavigator>
    lateinit var cidTtsController: Provider<CidTtsController>
    lateinit var textToSpeechEngine: Provider<TextToSpeechEngine>
    lateinit var popupActivityControllerImpl: Provider<PopupActivityControllerImpl>
    lateinit var popupActivityController: Provider<PopupActivityController>
    lateinit var defaultSetupViewController: Provider<DefaultSetupViewController>
    lateinit var onePageSetupViewController: Provider<OnePageSetupViewController>
    lateinit var setupViewController: Provider<SetupViewController>
    lateinit var cidSetupConfigProvider: Provider<CidSetupConfigProvider>
    lateinit var interstitialLoaderFactory: Provider<IInterstitialLoaderFactory>
    lateinit var cidInterstitialAdLoader: Provider<CidInterstitialAdLoader>
    lateinit var appOpenLoaderFactory: Provider<IAppOpenLoaderFactory>
    lateinit var cidAppOpenAdLoader: Provider<CidAppOpenAdLoader>
    lateinit var adLoaderFactory: Provider<IAdLoaderFactory>

    /**
     * One Provider class builds any object of the graph, picked by index. The field that wraps it,
     * DoubleCheck or DelegateFactory, decides whether the result is kept. T is erased, so each
     * branch casts unchecked, and a field whose declared type does not match its index fails only
     * later, with a ClassCastException where the value is used.
     */
    class SwitchingProvider<T>(val component: AppComponent, val index: Int) : Provider<T> {

        @Override
        override fun get(): T {
            // Splits the work by hundreds. Example: index 137 gives 137 / 100 = 1, so
            // getByIndex(137) builds EnablePermissionPhoneStateControllerImpl, while index 45
            // gives 0 and goes to create(). Integer division truncates toward zero, so a negative
            // index such as -5 also gives 0, reaches create()'s else branch and throws
            // AssertionError. Indices of 200 and above throw here.
            when (index / 100) {
                0 -> { return create() }
                1 -> { return getByIndex(index) }
                else -> throw AssertionError(index)
            }
        }

        // Handles cases 0 to 99. Many branches build an implementation, and a neighbouring case
        // often just returns that cached implementation under an interface type, so the interface
        // field and the implementation field share one object.
        fun create(): T {
            when (index) {
                0 -> {
                    // SimCardManager needs the ISimCardStorage chain 1 → 2 → 3 → 4, and case 4
                    // needs cases 5 and 6. The first get() here therefore also creates Gson,
                    // SharedPreferences and the user settings repository.
                    val simCardManager = SimCardManager(component.context, component.iSimCardStorage.get(), component.phoneNumberHelper.get())
                    return simCardManager as T
                }
                1 -> {
                    // DoubleCheck.lazy on an already cached provider returns that provider as the
                    // Lazy, and it is read at once. This branch therefore just forwards the cached
                    // SimCardStorage under its interface.
                    val lazy: Lazy<SimCardStorage> = DoubleCheck.lazy(component.simCardStorage)
                    return checkNotNullFromProvides<ISimCardStorage>(lazy.get()) as T
                }
                2 -> {
                    val repository = component.settingsRepository.get()
                    return SimCardStorage(repository) as T
                }
                3 -> {
                    // A settings repository supplied in lazyDependenciesModule's config takes
                    // priority when present. Kotlin evaluates lazy.get() before orElse is called,
                    // so case 4 runs and caches UserSettingsRepositoryImpl on this path even when
                    // the config supplies a repository.
                    val lazy: Lazy<UserSettingsRepositoryImpl> = DoubleCheck.lazy(component.userSettingsRepositoryImpl)
                    val optional = component.lazyDependenciesModule.config.settingsRepository
                    return checkNotNullFromProvides(optional.orElse(lazy.get()) as CidSettingsRepository) as T
                }
                4 -> {
                    val context = component.context
                    val gson = component.gson.get()
                    val converter = SimCardStateConverter(JsonHelper(gson))
                    val preferences = component.preferences.get()
                    return UserSettingsRepositoryImpl(context, converter, preferences) as T
                }
                5 -> {
                    // A default Gson with no adapters. The two Retrofit cases build their own Gson
                    // through GsonBuilder instead of using this one.
                    return checkNotNullFromProvides(Gson()) as T
                }
                6 -> {
                    val context = component.context
                    // Opens a SharedPreferences file whose name is resolved at run time. Mode 0 is
                    // Context.MODE_PRIVATE. Every branch that reads preferences shares this one
                    // instance.
                    val sharedPreferences = context.getSharedPreferences(
                        DeobfuscatorHelper.getString(2777669410195495019L, StringChunks.chunks), 0)
                    return checkNotNullFromProvides(sharedPreferences) as T
                }
                7 -> {
                    // CidPhoneNumberHelper is served by the PhoneNumberHelper of case 8, so both
                    // fields return that one object.
                    return checkNotNullFromProvides<CidPhoneNumberHelper>(component.phoneNumberHelperSource.get()) as T
                }
                8 -> {
                    return PhoneNumberHelper(component.context) as T
                }
                9 -> {
                    return checkNotNullFromProvides<CallTelephony>(TelephonyHelper(component.context)) as T
                }
                10 -> {
                    // Serves InternalSettingsRepository from the cached CallerIdPreferences of
                    // case 11, and the Lazy is read at once.
                    val lazy: Lazy<CallerIdPreferences> = DoubleCheck.lazy(component.callerIdPreferences)
                    return checkNotNullFromProvides<InternalSettingsRepository>(lazy.get()) as T
                }
                11 -> {
                    val preferences = component.preferences.get()
                    // applicationType is required here. If it is null, the first read of any
                    // settings interface backed by CallerIdPreferences throws
                    // NullPointerException.
                    val type = checkNotNullFromComponent(component.configSource.applicationType)
                    return CallerIdPreferences(preferences, type) as T
                }
                12 -> {
                    return checkNotNullFromProvides<CidCallerIdApiManager>(component.callerIdApiManagerImpl.get()) as T
                }
                // Builds the API manager from five new use cases. Each use case gets its own
                // CallerIdRegistration and IsRegisteredUseCase from the factory methods, while the
                // API, DAOs and preferences are shared. This branch calls permissionChecker()
                // while it runs, which is why PermissionChecker holds the manager's Provider
                // rather than the manager.
                13 -> {
                    val context = component.context
                    val serverAppIdProvider = component.serverAppIdProvider.get()
                    val requestHelper = component.callerIdRequestHelper.get()
                    val searchNumberUseCase = SearchNumberUseCase(component.context, component.callerIdCache.get(),
                            component.suggestedNameDao.get(), component.callerIdApi.get(), component.callerIdRegistration(),
                            component.privacySettingsRepository.get(), component.isRegisteredUseCase())
                    val suggestedNameUseCase = SuggestNameUseCase(component.context, component.suggestedNameDao.get(),
                            component.callerIdApi.get(), component.callerIdRegistration(), component.isRegisteredUseCase())
                    val suggestedNameSyncUseCase = SpamReporter(component.context, component.suggestedNameDao.get(),
                            component.callerIdApi.get(), component.callerIdRegistration(), component.isRegisteredUseCase())
                    // UserRegistrationUseCase has the widest input list. It takes a
                    // ContactRequestBuilder built as in inject(SendContactsWorker), a new
                    // PermissionChecker, the ad-unit repository, a new RingtoneHelper and the
                    // application type, which must be non-null.
                    val userRegistrationUseCase = UserRegistrationUseCase(component.context, component.callerIdApi.get(),
                            component.callerIdRegistration(),
                            ContactRequestBuilder(component.cidDeviceContactRepository.get(), component.isRegisteredUseCase(),
                                    ContactPhoneNumberMapper(component.context, component.phoneNumberHelper.get())),
                            component.callerIdSettings.get(), component.permissionChecker(), component.preferences.get(),
                            component.iAdUnitsRepository.get(), RingtoneHelper(),
                            checkNotNullFromComponent(component.configSource.applicationType),
                            component.isRegisteredUseCase(), component.prefsProvider.get())
                    val userProfileUseCase = UnregisterUseCase(component.context, component.callerIdApi.get(),
                            component.callerIdRegistration(), component.isRegisteredUseCase(), component.prefsProvider.get())
                    val isRegisteredUseCase = component.isRegisteredUseCase()
                    val prefsProvider = component.prefsProvider.get()
                    return CallerIdApiManagerImpl(context, serverAppIdProvider, requestHelper, searchNumberUseCase,
                            suggestedNameUseCase, suggestedNameSyncUseCase, userRegistrationUseCase, userProfileUseCase,
                            isRegisteredUseCase, prefsProvider) as T
                }
                14 -> {
                    return ServerAppIdProvider(component.context) as T
                }
                // CallerIdRequestHelper is cached, so it keeps the one CallerIdRegistration made
                // on its first get().
                15 -> {
                    val context = component.context
                    val callerIdRegistration = component.callerIdRegistration()
                    return CallerIdRequestHelper(context, callerIdRegistration) as T
                }
                16 -> {
                    // Retrofit implements CallerIdApi as a proxy over the cached Retrofit of case
                    // 17. Every use case therefore shares one API object and one HTTP client.
                    val retrofit = component.retrofit.get()
                    return checkNotNullFromProvides(retrofit.create(CallerIdApi::class.java)) as T
                }
                17 -> {
                    // The client is case 18. The base URL is ConfigStrings.baseUrl, and JSON goes
                    // through a fresh default Gson, not the cached one. Retrofit.Builder rejects a
                    // base URL whose path does not end in a slash, so that constant must keep one.
                    val client = component.okHttpClient.get()
                    val retrofit = Retrofit.Builder().client(client).baseUrl(ConfigStrings.baseUrl)
                            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create())).build()
                    return checkNotNullFromProvides(retrofit) as T
                }
                18 -> {
                    val context = component.context
                    val prefsProvider = component.prefsProvider.get()
                    // HttpClientModule configures this client from the context and PrefsProvider,
                    // which is the SecuredPrefsManager of case 20.
                    return checkNotNullFromProvides(HttpClientModule.provideOkHttpClient(context, prefsProvider)) as T
                }
                19 -> {
                    return checkNotNullFromProvides<PrefsProvider>(component.securedPrefsManager.get()) as T
                }
                20 -> {
                    return SecuredPrefsManager(component.context) as T
                }
                21 -> {
                    // The DAOs of cases 21, 23, 31 and 61 all come from the one cached SdkDatabase
                    // of case 22, and case 32 exposes that database again as RoomDatabase.
                    val database = component.sdkDatabase.get()
                    return checkNotNullFromProvides(database.callerIdCacheDao()) as T
                }
                22 -> {
                    return checkNotNullFromProvides(DatabaseModule.provideSdkDatabase(component.context)) as T
                }
                23 -> {
                    val database = component.sdkDatabase.get()
                    return checkNotNullFromProvides(database.suggestedNameDao()) as T
                }
                24 -> {
                    val lazy: Lazy<CallerIdPreferences> = DoubleCheck.lazy(component.callerIdPreferences)
                    return checkNotNullFromProvides<PrivacySettingsRepository>(lazy.get()) as T
                }
                25 -> {
                    // Reads the uncached provider of case 26 through DoubleCheck.lazy, which wraps
                    // it in a new cache. This case is itself cached, so DeviceContactsProvider is
                    // built once along this path.
                    val lazy: Lazy<CidDeviceContactRepository> = DoubleCheck.lazy(component.cidDeviceContactRepositoryProvider)
                    return checkNotNullFromProvides(lazy.get()) as T
                }
                26 -> {
                    val context = component.context
                    val contentResolver = component.contentResolver.get()
                    // DeviceContactsProvider gets a DeviceContactMapper of its own, separate from
                    // the one inside ContactComputationScheduler (case 28), plus a new
                    // ExecutorProvider. Both mappers wrap the same cached phone helper.
                    val deviceContactMapper = DeviceContactMapper(component.phoneNumberHelper.get())
                    val contactComputationScheduler = component.contactComputationScheduler.get()
                    val executorProvider = ExecutorProvider()
                    val helper = component.phoneNumberHelper.get()
                    return DeviceContactsProvider(context, contentResolver, deviceContactMapper, contactComputationScheduler, executorProvider, helper) as T
                }
                27 -> {
                    val contentResolver = component.context.contentResolver
                    return checkNotNullFromProvides(contentResolver) as T
                }
                28 -> {
                    val deviceContactMapper = DeviceContactMapper(component.phoneNumberHelper.get())
                    return ContactComputationScheduler(deviceContactMapper) as T
                }
                29 -> {
                    // AdsModule's provide method receives the module instance and the cached
                    // AdUnitsRepository and returns the IAdUnitsRepository binding. Cases 37, 39,
                    // 41, 75, 172, 174 and 176 follow the same pattern.
                    return `AdsModule_ProvideAdUnitsRepository$ADSModule_releaseFactory`.`provideAdUnitsRepository$ADSModule_release`(
                            component.adsModule, component.adUnitsRepository.get()) as T
                }
                30 -> {
                    // AdUnitsRepository gets both the ad-units DAO and the database it came from
                    // (case 32), and both are resolved from the same SdkDatabase.
                    val dao = component.adUnitsDao.get()
                    val database = component.roomDatabase.get()
                    return AdUnitsRepository(dao, database) as T
                }
                31 -> {
                    val database = component.sdkDatabase.get()
                    return checkNotNullFromProvides(database.adUnitsDao()) as T
                }
                32 -> {
                    val database = component.sdkDatabase.get()
                    return checkNotNullFromProvides<RoomDatabase>(database) as T
                }
                33 -> {
                    // IncomingCallRule is bound here as ExtendedAppCallback, and
                    // OutgoingCallPermission in case 34 as CallNotifier. Both are built from the
                    // application, a new PermissionChecker and the cached settings repository.
                    val sdkProperties = IncomingCallRule(component.application, component.permissionChecker(), component.settingsRepository.get())
                    return checkNotNullFromProvides<ExtendedAppCallback>(sdkProperties) as T
                }
                34 -> {
                    val samsungDialerSupport = OutgoingCallPermission(component.application, component.permissionChecker(), component.settingsRepository.get())
                    return checkNotNullFromProvides<CallNotifier>(samsungDialerSupport) as T
                }
                35 -> {
                    return checkNotNullFromProvides<AfterCallController>(component.afterCallControllerImpl.get()) as T
                }
                36 -> {
                    val context = component.context
                    // Resolving the loader pulls in the composite ad loader (37 → 38), and with it
                    // the ads initializer, the consent manager and the preload policy chain.
                    val loader = component.iAdCompositeLoader.get()
                    val repository = component.settingsRepository.get()
                    val settings = component.afterCallSettingsDelegate.get()
                    val navigator = component.createAfterCallNavigator()
                    val eventBus = component.cidEventBus.get()
                    val internalSettings = component.callerIdSettings.get()
                    val activity = component.callActiveActivity.get()
                    // This IncomingCallRule is built fresh; it is not the cached extendedAppCallback
                    // from case 33. The controller therefore holds a different instance from the
                    // one other bindings get.
                    val sdkProperties = IncomingCallRule(component.application, component.permissionChecker(), component.settingsRepository.get())
                    val dialerSupport = component.dialerSupport.get()
                    return AfterCallControllerImpl(context, loader, repository, settings, navigator, eventBus,
                            internalSettings, activity, sdkProperties, dialerSupport) as T
                }
                37 -> {
                    return `AdsModule_ProvideIAdCompositeLoader$ADSModule_releaseFactory`.`provideIAdCompositeLoader$ADSModule_release`(
                            component.adsModule, component.compositeAdLoader.get()) as T
                }
                38 -> {
                    // CompositeAdLoader reads the initializer through its DelegateFactory, which
                    // initProviders has set by now. It also takes the ad-unit repository, the
                    // logger stub, the ad settings (CallerIdPreferences) and the preload condition
                    // chain 46 → 47 → 48.
                    val compositeAdLoader = CompositeAdLoader(component.context, component.cidAdsInitializerDelegate.get(),
                            component.iAdUnitsRepository.get(), component.serverLoggerStub.get(),
                            component.adLoaderSettingsRepository.get(), component.shouldPreloadAdCondition.get())
                    return compositeAdLoader as T
                }
                39 -> {
                    return `AdsModule_ProvideCidAdInitializer$ADSModule_releaseFactory`.`provideCidAdInitializer$ADSModule_release`(
                            component.adsModule, component.cidAdInitializer.get()) as T
                }
                40 -> {
                    val context = component.context
                    val manager = component.iCidAdsConsentManager.get()
                    val repository = component.adLoaderSettingsRepository.get()
                    return CidAdInitializer(context, manager, repository) as T
                }
                41 -> {
                    return `AdsModule_ProvideAdsConsentManager$ADSModule_releaseFactory`.`provideAdsConsentManager$ADSModule_release`(
                            component.adsModule, component.cidAdsConsentManager.get()) as T
                }
                42 -> {
                    val context = component.context
                    // The DelegateFactory itself is passed, not its value. Resolving it here would
                    // run case 39 → 40, which needs this consent manager while it is still being
                    // built.
                    val factory = component.cidAdsInitializerDelegate
                    // This is the ads-side ActiveActivity of case 43, not the calls-side one of
                    // case 58.
                    val activity = component.activeActivity.get()
                    return CidAdsConsentManager(context, factory, activity) as T
                }
                43 -> {
                    return ActiveActivity(component.context) as T
                }
                44 -> {
                    val lazy: Lazy<CallerIdPreferences> = DoubleCheck.lazy(component.callerIdPreferences)
                    return checkNotNullFromProvides<IAdLoaderSdkInternalSettingsRepository>(lazy.get()) as T
                }
                45 -> {
                    return ServerLoggerStub() as T
                }
                46 -> {
                    // Cases 46 and 47 are pure interface bindings: IShouldPreloadAdCondition and
                    // AdPreloadPolicy both resolve to the one cached RetentionAdPreloadPolicy of
                    // case 48. DefaultSdkAdapter in case 160 takes that same object through
                    // adPreloadPolicy.
                    return checkNotNullFromProvides<IShouldPreloadAdCondition>(component.adPreloadPolicy.get()) as T
                }
                47 -> {
                    return checkNotNullFromProvides<AdPreloadPolicy>(component.retentionAdPreloadPolicy.get()) as T
                }
                48 -> {
                    // The policy is built from the retention config provider (49), the settings,
                    // the application type and the preferences. The application type is checked
                    // here and must be non-null.
                    val provider = component.cidRetentionConfigProvider.get()
                    val internalSettings = component.callerIdSettings.get()
                    val type = checkNotNullFromComponent(component.configSource.applicationType)
                    val preferences = component.preferences.get()
                    return RetentionAdPreloadPolicy(provider, internalSettings, type, preferences) as T
                }
                49 -> {
                    // A non-null retention provider from the module config replaces the built-in
                    // one. The built-in CidRetentionConfigProviderImpl is resolved before the
                    // check, so case 50 runs and is cached even when it is not used.
                    val provider: CidRetentionConfigProvider = component.cidRetentionConfigProviderImpl.get()
                    val value = component.callStateServiceModule.config.retentionConfigProvider.value
                    return checkNotNullFromProvides(value ?: provider) as T
                }
                50 -> {
                    // adsRetentionConfig is taken from the config source as it is, and it is the
                    // only input of the built-in provider.
                    val config: CidAdsRetentionConfig = component.configSource.adsRetentionConfig
                    return CidRetentionConfigProviderImpl(config) as T
                }
                51 -> {
                    return checkNotNullFromProvides<IAfterCallSettings>(component.cidAfterCallSettings.get()) as T
                }
                52 -> {
                    // Resolving cidBlocker here builds CallerIdBlocker (54). That in turn resolves
                    // the block-notification manager, the block list, the top-spammer repository
                    // and the disable-spam-blocker repository.
                    val repository = component.settingsRepository.get()
                    val contactRepository = component.cidDeviceContactRepository.get()
                    val helper = component.phoneNumberHelper.get()
                    val blocker = component.cidBlocker.get()
                    return CidAfterCallSettings(repository, contactRepository, helper, blocker) as T
                }
                53 -> {
                    return checkNotNullFromProvides<CidBlocker>(component.callerIdBlocker.get()) as T
                }
                54 -> {
                    val context = component.context
                    val repository = component.settingsRepository.get()
                    val internalSettings = component.callerIdSettings.get()
                    // Read through its DelegateFactory, which returns the cached
                    // BlockNotificationManager of case 55.
                    val blockNotificationManager = component.blockNotificationManagerDelegate.get()
                    val blockListRepository = component.cidBlockListRepository.get()
                    val helper = component.phoneNumberHelper.get()
                    val contactRepository = component.cidDeviceContactRepository.get()
                    val permissionChecker = component.permissionChecker()
                    // The repository gets phoneTransformingDaoProvider as a provider. The
                    // top-spammers database holder is therefore not resolved while the blocker is
                    // being built.
                    val topSpammersRepository = TopSpammersRepository(component.phoneTransformingDaoProvider, component.phoneNumberHelper.get())
                    val navigator = component.createAfterCallNavigator()
                    // A second read of the cached settings repository, so repository and
                    // repository1 are the same object.
                    val repository1 = component.settingsRepository.get()
                    val disableSpamBlockerRepository = component.disableSpamBlockerRepository.get()
                    val callTelephony = component.callTelephony.get()
                    // Left unresolved on purpose: resolving it here would run case 52, which is
                    // waiting on this blocker.
                    val afterCallSettings = component.afterCallSettingsDelegate
                    return CallerIdBlocker(context, repository, internalSettings, blockNotificationManager,
                            blockListRepository, helper, contactRepository, permissionChecker, topSpammersRepository,
                            navigator, repository1, disableSpamBlockerRepository, callTelephony, afterCallSettings) as T
                }
                55 -> {
                    // BlockNotificationManager reads NotificationSettingsHolder (57), which keeps
                    // the DelegateFactory for this manager rather than the manager itself.
                    val blockNotificationManager = BlockNotificationManager(component.context, component.preferences.get(),
                            component.notificationHelper.get(), component.notificationSettingsHolder.get(),
                            component.createAfterCallNavigator(), checkNotNullFromComponent(component.configSource.applicationType))
                    return blockNotificationManager as T
                }
                56 -> {
                    return NotificationHelper(component.context, component.permissionChecker()) as T
                }
                57 -> {
                    return NotificationSettingsHolder(component.context, component.callerIdSettings.get(), component.blockNotificationManagerDelegate) as T
                }
                58 -> {
                    return me.sync.callerid.calls.common.ActiveActivity(component.context) as T
                }
                59 -> {
                    return checkNotNullFromProvides<CidBlockListRepository>(component.phoneBlockManager.get()) as T
                }
                60 -> {
                    // PhoneBlockManager serves as the CidBlockListRepository. It takes the
                    // blocked-numbers DAO and the SdkDatabase that DAO came from.
                    return PhoneBlockManager(component.blockedNumbersDao.get(), component.phoneNumberHelper.get(), component.sdkDatabase.get()) as T
                }
                61 -> {
                    val database = component.sdkDatabase.get()
                    return checkNotNullFromProvides(database.blockedNumbersDao()) as T
                }
                62 -> {
                    // Each get() of this uncached case resolves the cached holder (63 → 64) and
                    // its DAO again, then wraps the DAO with the cached PhoneNormalizer as the
                    // transform.
                    val databaseHolder = component.databaseHolder.get()
                    val dao = checkNotNullFromProvides(databaseHolder.getDatabaseDao().topSpammersDao())
                    val phoneTransform = component.phoneTransform.get()
                    return checkNotNullFromProvides(PhoneTransformingDao(dao, phoneTransform)) as T
                }
                63 -> {
                    return checkNotNullFromProvides<DatabaseHolder>(component.topSpammersDatabaseProviderDelegate.get()) as T
                }
                64 -> {
                    val context = component.context
                    // Resolving the database encryption here runs cases 65 and 66.
                    // CallerIdEncryption gets dbPasswordProvider unresolved, and that provider
                    // points back at this one through the DelegateFactory.
                    val encryption = component.databaseEncryption.get()
                    return TopSpammersDatabaseProvider(context, encryption) as T
                }
                65 -> {
                    return checkNotNullFromProvides<CidEncryption>(component.callerIdEncryption.get()) as T
                }
                66 -> {
                    val context = component.context
                    val passwordProvider = component.dbPasswordProvider
                    val prefsProvider = component.prefsProvider.get()
                    val internalSettings = component.callerIdSettings.get()
                    return CallerIdEncryption(context, passwordProvider, prefsProvider, internalSettings) as T
                }
                67 -> {
                    // This read goes through the DelegateFactory, so it works only after
                    // initProviders has set its delegate. By then the holder is the cached case
                    // 64, and each run of this case reads databasePassword() from it again.
                    val databaseProvider = component.topSpammersDatabaseProviderDelegate.get()
                    return checkNotNullFromProvides(databaseProvider.databasePassword()) as T
                }
                68 -> {
                    return checkNotNullFromProvides<StringTransformer>(component.phoneNormalizer.get()) as T
                }
                69 -> {
                    return PhoneNormalizer() as T
                }
                70 -> {
                    return checkNotNullFromProvides<DisableSpamBlockerRepository>(component.disableSpamBlockerRepositoryImpl.get()) as T
                }
                71 -> {
                    val internalSettings = component.callerIdSettings.get()
                    // Uses the config source's context, checked non-null, rather than
                    // component.context. Cases 102, 116 and 141 do the same.
                    val context = checkNotNullFromComponent(component.configSource.context)
                    return DisableSpamBlockerRepository(context, internalSettings) as T
                }
                72 -> {
                    // One CidEventBus serves the whole graph. The after-call and after-SMS
                    // controllers and ActiveCallEventSourceImpl (77) all receive this instance.
                    return CidEventBus() as T
                }
                73 -> {
                    // contactSource is a ContactInfoRepository over the ContactSyncer of case 74.
                    val repository = ContactInfoRepository(component.contactProcessor.get(),
                            component.phoneNumberHelper.get())
                    return repository as T
                }
                74 -> {
                    // This SearchNumberUseCase is a second instance, separate from the one inside
                    // CallerIdApiManagerImpl (case 13). It is built from the same cached cache
                    // DAO, name DAO and API.
                    val searchNumberUseCase = SearchNumberUseCase(component.context, component.callerIdCache.get(),
                            component.suggestedNameDao.get(), component.callerIdApi.get(), component.callerIdRegistration(),
                            component.privacySettingsRepository.get(), component.isRegisteredUseCase())
                    val contactSyncer = ContactSyncer(searchNumberUseCase,
                            component.cidDeviceContactRepository.get(),
                            DeviceContactLoader(DeviceContactMapper(component.phoneNumberHelper.get())),
                            ContactSorter(),
                            component.phoneNumberHelper.get())
                    return contactSyncer as T
                }
                75 -> {
                    // Like case 37, this wraps the cached CompositeAdLoader (38), here as
                    // ICompositeAdLoader.
                    return `AdsModule_ProvideCompositeAdLoader$ADSModule_releaseFactory`.`provideCompositeAdLoader$ADSModule_release`(
                            component.adsModule, component.compositeAdLoader.get()) as T
                }
                76 -> {
                    return checkNotNullFromProvides<ActiveCallEventSource>(component.activeCallEventSourceImpl.get()) as T
                }
                77 -> {
                    return ActiveCallEventSourceImpl(component.cidEventBus.get()) as T
                }
                78 -> {
                    return checkNotNullFromProvides<IAfterSmsSettings>(component.cidAfterSmsSettings.get()) as T
                }
                79 -> {
                    val repository = component.settingsRepository.get()
                    val contactRepository = component.cidDeviceContactRepository.get()
                    val helper = component.phoneNumberHelper.get()
                    // Mirrors case 52 for SMS, with the same four inputs, and case 78 exposes the
                    // result as IAfterSmsSettings. CallerIdBlocker takes only the after-call
                    // settings, so this pair needs no DelegateFactory.
                    val cidAfterSmsSettings = CidAfterSmsSettings(repository, contactRepository, helper, component.cidBlocker.get())
                    return cidAfterSmsSettings as T
                }
                80 -> {
                    return SendContactsScheduler(component.context, component.permissionChecker(), component.cidDeviceContactRepository.get(),
                            component.privacySettingsRepository.get(), component.callerIdSettings.get()) as T
                }
                81 -> {
                    // CallsWatcher gets the TagMarker of case 82, which is the ContextBinding of
                    // case 83.
                    return CallsWatcher(component.context, component.permissionChecker(), component.tagMarker.get()) as T
                }
                82 -> {
                    val lazy: Lazy<ContextBinding> = DoubleCheck.lazy(component.tagMarkerImpl)
                    return checkNotNullFromProvides<TagMarker>(lazy.get()) as T
                }
                83 -> {
                    return ContextBinding(component.context) as T
                }
                84 -> {
                    return PhoneStateWatcher(component.context, component.permissionChecker()) as T
                }
                85 -> {
                    return PermissionManager(component.context, component.permissionChecker()) as T
                }
                86 -> {
                    val repository = component.settingsRepository.get()
                    // SpamBlockerSettingsRepositoryImpl is created inside this branch over the
                    // settings repository and cached as CidSpamBlockerSettingsRepository. It has
                    // no separate implementation field.
                    val spamBlockerSettingsRepository = SpamBlockerSettingsRepositoryImpl(repository)
                    return checkNotNullFromProvides<CidSpamBlockerSettingsRepository>(spamBlockerSettingsRepository) as T
                }
                87 -> {
                    // The holder builds its own CanGetTopSpammersUseCase and
                    // GetTopSpammersUseCase. Injecting GetTopSpammerWorker builds another pair
                    // each time, over the same cached inputs.
                    val context = component.context
                    val settingsRepository = component.cidSpamBlockerSettingsRepository.get()
                    val canGetTopSpammersUseCase = CanGetTopSpammersUseCase(component.context, component.callerIdSettings.get(),
                            component.privacySettingsRepository.get(), component.settingsRepository.get(), component.permissionChecker())
                    // databaseHolder.get() resolves the top-spammers provider (63 → 64) and,
                    // through it, the encryption chain. Building the spam-blocker state holder
                    // therefore builds that path's objects.
                    val apiService = ApiService(component.context, component.gson.get(), component.okHttpClient2.get(), component.databaseHolder.get())
                    val getTopSpammersUseCase = GetTopSpammersUseCase(component.context, component.callerIdApi.get(),
                            component.callerIdSettings.get(), apiService, component.databaseHolder.get())
                    return SpamBlockerStateHolder(context, settingsRepository, canGetTopSpammersUseCase, getTopSpammersUseCase) as T
                }
                88 -> {
                    return checkNotNullFromProvides(HttpClientModule.provideBasicOkHttpClient()) as T
                }
                89 -> {
                    return checkNotNullFromProvides<HideSpamBlockerRepository>(component.hideSpamBlockerRepositoryImpl.get()) as T
                }
                90 -> {
                    return HideSpamBlockerUseCase(component.callerIdSettings.get()) as T
                }
                91 -> {
                    val context = component.context
                    // AdUnitsManager keeps one UpdateAdUnitsUseCase for the life of the graph,
                    // while the worker's injection makes its own.
                    val updateAdUnitsUseCase = UpdateAdUnitsUseCase(context, component.callerIdApi.get(),
                            component.callerIdRegistration(), component.iAdUnitsRepository.get(), component.callerIdSettings.get(),
                            RingtoneHelper(), checkNotNullFromComponent(component.configSource.applicationType))
                    return AdUnitsManager(context, updateAdUnitsUseCase) as T
                }
                92 -> {
                    return checkNotNullFromProvides<SilentLoginManager>(component.silentLoginHelper.get()) as T
                }
                93 -> {
                    val context = component.context
                    // SilentLoginUseCase takes the API manager implementation directly, a new
                    // CallerIdRegistration and a GoogleAuth built from authTypeData. Both
                    // authTypeData and applicationType must be non-null in the config source.
                    val silentLoginUseCase = SilentLoginUseCase(context, component.callerIdRegistration(),
                            component.prefsProvider.get(), component.callActiveActivity.get(), component.callerIdApiManagerImpl.get(),
                            checkNotNullFromComponent(component.configSource.applicationType),
                            GoogleAuth(component.context, checkNotNullFromComponent(component.configSource.authTypeData))
                    )
                    return SilentLoginHelper(context, silentLoginUseCase, checkNotNullFromComponent(component.configSource.applicationType)) as T
                }
                94 -> {
                    return checkNotNullFromProvides<ISdkMediator>(component.sdkMediatorImpl.get()) as T
                }
                95 -> {
                    // SdkMediatorImpl is built over the suggested-name DAO alone.
                    return SdkMediatorImpl(component.suggestedNameDao.get()) as T
                }
                96 -> {
                    return AdsPrefsHelper(component.context) as T
                }
                97 -> {
                    val context = component.context
                    val helper = component.adsPrefsHelper.get()
                    val activity = component.callActiveActivity.get()
                    // CheckGdprCountryUseCase gets its own UpdateConsentUseCase, built as in
                    // inject(UpdateConsentActivity) and case 121, plus the analytics tracker.
                    // Resolving it therefore also builds the analytics chain 99 → 100 → 101 and
                    // 106.
                    val updateConsentUseCase = UpdateConsentUseCase(component.cidAdsInitializerDelegate.get(),
                            component.iCidAdsConsentManager.get(), component.updateConsentResultWatcher.get())
                    val tracker = component.iAnalyticsTracker.get()
                    return CheckGdprCountryUseCase(context, helper, activity, updateConsentUseCase, tracker) as T
                }
                98 -> {
                    // One UpdateConsentResultWatcher is shared by every UpdateConsentUseCase and
                    // by UpdateConsentBeforePreloadUseCase.
                    return UpdateConsentResultWatcher() as T
                }
                99 -> {
                    return checkNotNullFromProvides<IAnalyticsTracker>(component.compositeAnalyticsTracker.get()) as T
                }
                else -> {
                    throw AssertionError(index)
                }
            }
        }

        // Handles cases 100 to 199, which get() routes here.
        private fun getByIndex(index: Int): T {
            when (index) {
                100 -> {
                    // The composite holds both trackers, and IAnalyticsTracker (case 99) resolves
                    // to this object.
                    return CompositeAnalyticsTracker(component.internalAnalyticsTracker.get(), component.analyticsTracker.get()) as T
                }
                101 -> {
                    return InternalAnalyticsTracker(component.context, component.deviceInfoProvider.get(), component.callerIdSettings.get(), component.trackEventUseCase.get()) as T
                }
                102 -> {
                    val context = checkNotNullFromComponent(component.configSource.context)
                    return DeviceInfoProvider(context, component.callerIdSettings.get()) as T
                }
                103 -> {
                    // TrackEventUseCase maps events with a new EventMapper over the shared Gson.
                    // That mapper is separate from the EventMapper given to the batch mapper in
                    // SendEventsWorker's injection.
                    return TrackEventUseCase(component.context, component.eventsDao.get(), EventMapper(component.gson.get())) as T
                }
                104 -> {
                    // The events DAO comes from the analytics Room database of case 105, not from
                    // SdkDatabase.
                    val dao = component.analyticsDatabase.get().eventsDao()
                    return checkNotNullFromProvides(dao) as T
                }
                105 -> {
                    // Analytics events live in their own Room database file, separate from
                    // SdkDatabase, with AnalyticsDatabaseCallback added to the builder before
                    // build(). Changing the name points Room at a different file and leaves the
                    // events already stored behind.
                    val builder = Room.databaseBuilder(component.context, AnalyticsDatabase::class.java, "me.sync.caller_id_sdk_analytics.db")
                    return checkNotNullFromProvides(builder.addCallback(AnalyticsDatabaseCallback()).build()) as T
                }
                106 -> {
                    return AnalyticsTracker(component.serverLoggerStub.get()) as T
                }
                107 -> {
                    // As in case 49, a non-null game-setup provider from the module config takes
                    // priority. The built-in one from configSource.gameSetupConfig (108) is
                    // resolved first either way.
                    val provider: CidGameSetupConfigProvider = component.cidGameSetupConfigProviderImpl.get()
                    val value = component.callStateServiceModule.config.gameSetupConfigProvider.value
                    return checkNotNullFromProvides(value ?: provider) as T
                }
                108 -> {
                    val gameSetupConfig: CidGameSetupConfig = component.configSource.gameSetupConfig
                    return CidGameSetupConfigProviderImpl(gameSetupConfig) as T
                }
                109 -> {
                    return checkNotNullFromProvides<CallerIdConfigProvider>(component.callerIdConfigProviderImpl.get()) as T
                }
                110 -> {
                    // The config provider is built over the callbacks (111), the game-setup
                    // provider (107) and the application type. Resolving it pulls in
                    // CallerIdPreferences through setupPreferencesRepository.
                    return CallerIdConfigProviderImpl(component.context, component.callerIdCallbacks.get(), component.cidGameSetupConfigProvider.get(),
                            checkNotNullFromComponent(component.configSource.applicationType)) as T
                }
                111 -> {
                    // RepoBackedListenerSet wraps setupPreferencesRepository, which is the cached
                    // CallerIdPreferences (112 → 11).
                    val callbacks = RepoBackedListenerSet(component.setupPreferencesRepository.get())
                    return checkNotNullFromProvides<CallerIdCallbacks>(callbacks) as T
                }
                112 -> {
                    val lazy: Lazy<CallerIdPreferences> = DoubleCheck.lazy(component.callerIdPreferences)
                    return checkNotNullFromProvides<SetupPreferencesRepository>(lazy.get()) as T
                }
                113 -> {
                    return OrientationManager(component.context) as T
                }
                114 -> {
                    return checkNotNullFromProvides<AfterSmsController>(component.afterSmsControllerImpl.get()) as T
                }
                115 -> {
                    val context = component.context
                    val loader = component.iAdCompositeLoader.get()
                    val repository = component.settingsRepository.get()
                    val settings = component.iAfterSmsSettings.get()
                    val navigator = component.createAfterCallNavigator()
                    val eventBus = component.cidEventBus.get()
                    val internalSettings = component.callerIdSettings.get()
                    val activity = component.callActiveActivity.get()
                    // As in case 36, a new IncomingCallRule is built here rather than taking
                    // extendedAppCallback.
                    val sdkProperties = IncomingCallRule(component.application, component.permissionChecker(), component.settingsRepository.get())
                    val dialerSupport = component.dialerSupport.get()
                    return AfterSmsControllerImpl(context, loader, repository, settings, navigator, eventBus,
                            internalSettings, activity, sdkProperties, dialerSupport) as T
                }
                116 -> {
                    val internalSettings = component.callerIdSettings.get()
                    val permissionChecker = component.permissionChecker()
                    val tracker = component.iAnalyticsTracker.get()
                    val context = checkNotNullFromComponent(component.configSource.context)
                    return DailyAnalyticsTracker(internalSettings, permissionChecker, tracker, context) as T
                }
                117 -> {
                    // debugImpl is read before the isDebug check, so DebugCidImpl (118), the SMS
                    // listener and the after-call controller are built in both branches. Only the
                    // returned object differs: DebugCidImpl.EMPTY when isDebug is false.
                    val debugImpl = component.debugImpl.get()
                    return checkNotNullFromProvides<CidDebug>(if (!isDebug(component.context)) DebugCidImpl.EMPTY else debugImpl) as T
                }
                118 -> {
                    return DebugCidImpl(component.context, component.smsMessageListener.get(), component.afterCallController.get()) as T
                }
                119 -> {
                    return checkNotNullFromProvides<SmsMessageListener>(component.smsMessageHandler.get()) as T
                }
                120 -> {
                    // SmsMessageHandler ties together the after-SMS controller, the composite ad
                    // loader, the consent-before-preload use case and both settings objects.
                    // DebugCidImpl and SmsReceiver reach it as SmsMessageListener.
                    return SmsMessageHandler(component.context, component.afterSmsController.get(), component.iCompositeAdLoader.get(),
                            component.updateConsentBeforePreloadUseCase.get(), component.callerIdSettings.get(),
                            component.settingsRepository.get(), component.iAfterSmsSettings.get()) as T
                }
                121 -> {
                    // The watcher and the consent manager are passed twice, once directly and once
                    // inside the new UpdateConsentUseCase. All these reads return the same cached
                    // objects.
                    val context = component.context
                    val watcher = component.updateConsentResultWatcher.get()
                    val manager = component.iCidAdsConsentManager.get()
                    val helper = component.adsPrefsHelper.get()
                    val internalSettings = component.callerIdSettings.get()
                    val condition = component.shouldPreloadAdCondition.get()
                    val activity = component.callActiveActivity.get()
                    val updateConsentUseCase = UpdateConsentUseCase(component.cidAdsInitializerDelegate.get(),
                            component.iCidAdsConsentManager.get(), component.updateConsentResultWatcher.get())
                    return UpdateConsentBeforePreloadUseCase(context, watcher, manager, helper, internalSettings,
                            condition, activity, updateConsentUseCase) as T
                }
                122 -> {
                    return checkNotNullFromProvides<CidLanguageIdentifier>(component.mlKitLanguageIdentifier.get()) as T
                }
                123 -> {
                    return MlKitLanguageIdentifier() as T
                }
                124 -> {
                    return checkNotNullFromProvides<CidInCallServiceDelegate>(component.inCallServiceDelegateImpl.get()) as T
                }
                125 -> {
                    // CidInCallServiceDelegateImpl and CallScreeningDelegate (152) take the same
                    // first ten arguments in the same order, and this one adds a
                    // PermissionChecker. Both share the one cached PhoneCallState, blocker and ad
                    // loader.
                    return CidInCallServiceDelegateImpl(component.context, component.phoneCallState.get(), component.cidBlocker.get(),
                            component.iCompositeAdLoader.get(), component.updateConsentBeforePreloadUseCase.get(),
                            component.hideSpamBlockerRepository.get(), component.disableSpamBlockerRepository.get(),
                            component.callerIdSettings.get(), component.settingsRepository.get(),
                            component.afterCallSettingsDelegate.get(), component.permissionChecker()) as T
                }
                126 -> {
                    return PhoneCallState() as T
                }
                127 -> {
                    // PermissionWatcher is built over a new PermissionChecker and the cached
                    // block-list repository.
                    return PermissionWatcher(component.context, component.permissionChecker(), component.cidBlockListRepository.get()) as T
                }
                128 -> {
                    val retrofit = component.retrofitAnalytics.get()
                    return checkNotNullFromProvides(retrofit.create(CallerIdAnalyticsApi::class.java)) as T
                }
                129 -> {
                    val client = component.okHttpClient.get()
                    // Reuses the caller-id OkHttpClient of case 18 with a fresh default Gson.
                    // Retrofit also requires AnalyticsConfig.baseUrl to end its path in a slash.
                    return checkNotNullFromProvides(Retrofit.Builder().client(client).baseUrl(AnalyticsConfig.baseUrl)
                            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                            .build()) as T
                }
                130 -> {
                    return BlockListUseCase(component.cidBlockListRepository.get()) as T
                }
                131 -> {
                    return checkNotNullFromProvides<CidPowerManager>(component.powerManagerImpl.get()) as T
                }
                132 -> {
                    return CidPowerManagerImpl(component.context, component.permissionChecker()) as T
                }
                133 -> {
                    return checkNotNullFromProvides<CallStateReceiverController>(component.callStateReceiverControllerImpl.get()) as T
                }
                134 -> {
                    // CallStateReceiverControllerImpl gets its own CallStateManager and resolves
                    // EnablePermissionPhoneStateController (136 → 137). That controller holds this
                    // one only through callStateReceiverControllerDelegate.
                    return CallStateReceiverControllerImpl(component.context, component.callStateServiceDelegateBase(),
                            component.permissionChecker(), component.setupSettings.get(),
                            checkNotNullFromComponent(component.configSource.applicationType), component.cidBlocker.get(),
                            component.callTelephony.get(), component.enablePermissionPhoneStateController.get(),
                            component.disableSpamBlockerRepository.get()) as T
                }
                135 -> {
                    return checkNotNullFromProvides<SetupSettings>(component.callerIdSettings.get()) as T
                }
                136 -> {
                    return checkNotNullFromProvides<EnablePermissionPhoneStateController>(component.enablePermissionPhoneStateControllerImpl.get()) as T
                }
                137 -> {
                    // The receiver controller arrives as its DelegateFactory. Every other input is
                    // resolved now, including consentSettings, which is the cached
                    // CallerIdPreferences (138).
                    return EnablePermissionPhoneStateControllerImpl(component.context,
                            checkNotNullFromComponent(component.configSource.applicationType), component.permissionChecker(),
                            component.consentSettings.get(), component.createAfterCallNavigator(),
                            component.callStateReceiverControllerDelegate, component.afterCallSettingsDelegate.get(),
                            component.updateConsentBeforePreloadUseCase.get(), component.iCompositeAdLoader.get()) as T
                }
                138 -> {
                    return checkNotNullFromProvides<ConsentSettings>(component.callerIdSettings.get()) as T
                }
                139 -> {
                    return checkNotNullFromProvides<ReminderManager>(component.reminderManagerImpl.get()) as T
                }
                140 -> {
                    return ReminderManagerImpl(component.context) as T
                }
                141 -> {
                    val context = checkNotNullFromComponent(component.configSource.context)
                    return ReminderNotification(context, component.uriStorage.get(), component.preferences.get(),
                            component.notificationHelper.get(), component.phoneNumberHelper.get()) as T
                }
                142 -> {
                    return checkNotNullFromProvides<UriStorage>(component.uriStorageImpl.get()) as T
                }
                143 -> {
                    return UriStorageImpl() as T
                }
                144 -> {
                    val context = component.context
                    val phoneCallState = component.phoneCallState.get()
                    val updateConsentBeforePreloadUseCase = component.updateConsentBeforePreloadUseCase.get()
                    val loader = component.iCompositeAdLoader.get()
                    val permissionChecker = component.permissionChecker()
                    // Two NotificationMapper objects are built over the same resolver and filter:
                    // one is given directly, the other is wrapped by NotificationSelector.
                    val notificationMapper = NotificationMapper(component.context, component.notificationPhoneResolver.get(), component.notificationFilter.get())
                    val notificationSelector = NotificationSelector(
                            NotificationMapper(component.context, component.notificationPhoneResolver.get(), component.notificationFilter.get()))
                    // The delegate also takes extendedAppCallback and dialerSupport, the cached
                    // cases 33 and 34, and the SMS listener. Resolving it builds the blocker,
                    // composite ad loader and SMS handler chains, so CallEventNotifierImpl (150),
                    // which needs it, does the same on first use.
                    val delegate = NotificationListenerDelegate(context, phoneCallState, updateConsentBeforePreloadUseCase,
                            loader, permissionChecker, notificationMapper, notificationSelector,
                            component.simCardManager.get(), component.phoneStateWatcher.get(), component.cidBlocker.get(),
                            component.callTelephony.get(), component.activeCallEventSource.get(),
                            component.notificationFilter.get(), component.eventFlowHolder.get(), component.hideSpamBlockerRepository.get(),
                            component.disableSpamBlockerRepository.get(), component.extendedAppCallback.get(),
                            component.dialerSupport.get(), component.callerIdSettings.get(), component.settingsRepository.get(),
                            component.afterCallSettingsDelegate.get(), component.smsMessageListener.get())
                    return checkNotNullFromProvides<NotificationListenerDelegate>(delegate) as T
                }
                145 -> {
                    return NotificationPhoneResolver(component.phoneNumberHelper.get(),
                            component.cidDeviceContactRepository.get()) as T
                }
                146 -> {
                    return checkNotNullFromProvides<NotificationFilter>(component.notificationFilterImpl.get()) as T
                }
                147 -> {
                    return NotificationFilterImpl(component.context) as T
                }
                148 -> {
                    return EventFlowHolder() as T
                }
                149 -> {
                    return checkNotNullFromProvides<CallEventNotifier>(component.callEventNotifierImpl.get()) as T
                }
                150 -> {
                    // CallEventNotifierImpl depends on the whole notification listener delegate.
                    // Both CallStateDelegate and NotificationCallStateDelegate receive this
                    // notifier.
                    return CallEventNotifierImpl(component.context, component.permissionChecker(), component.simCardManager.get(),
                            component.notificationListenerDelegate.get(), component.extendedAppCallback.get(), component.dialerSupport.get()) as T
                }
                151 -> {
                    return checkNotNullFromProvides<CallScreeningServiceDelegate>(component.callScreeningDelegate.get()) as T
                }
                152 -> {
                    return CallScreeningDelegate(component.context, component.phoneCallState.get(), component.cidBlocker.get(),
                            component.iCompositeAdLoader.get(), component.updateConsentBeforePreloadUseCase.get(),
                            component.hideSpamBlockerRepository.get(), component.disableSpamBlockerRepository.get(),
                            component.callerIdSettings.get(), component.settingsRepository.get(),
                            component.afterCallSettingsDelegate.get()) as T
                }
                153 -> {
                    // The call-state service config comes from callStateServiceModule, given the
                    // context, and is cached after the first read.
                    return checkNotNullFromProvides<CidCallStateServiceConfig>(component.callStateServiceModule.provideCallStateServiceConfig(component.context)) as T
                }
                154 -> {
                    return checkNotNullFromProvides<SpecialOfferController>(SpecialOfferTimeController(component.callerIdSettings.get(), SpecialOfferType.Default)) as T
                }
                155 -> {
                    return checkNotNullFromProvides<SpecialOfferController>(SpecialOfferTimeController(component.callerIdSettings.get(), SpecialOfferType.Ship)) as T
                }
                156 -> {
                    // CallerInfoLoaderImpl combines the device contact repository, the
                    // ContactSyncer (74), the ContactInfoRepository (73) over that same syncer,
                    // and a new IsRegisteredUseCase.
                    return CallerInfoLoaderImpl(component.cidDeviceContactRepository.get(),
                        component.contactProcessor.get(),
                        component.phoneNumberHelper.get(),
                        component.contactSource.get(),
                        component.isRegisteredUseCase()) as T
                }
                157 -> {
                    // True when the host app supplied its own settings router.
                    val router = component.cidSettingsRouter.get()
                    return (router != null) as T
                }
                158 -> {
                    // Returned without a null check, unlike the config overrides in cases 49, 107
                    // and 159. Case 157 turns the result into a Boolean.
                    return component.callStateServiceModule.config.settingsRouter.value as T
                }
                159 -> {
                    // The config's view factory replaces the default. Only when it is null is the
                    // uncached default provider (160) asked, so DefaultSdkAdapter is built only in
                    // that case.
                    var value = component.callStateServiceModule.config.optionalComponent.value
                    if (value == null) {
                        value = component.defaultAdapterProvider.get()
                    }
                    return checkNotNullFromProvides<ViewFactory2>(value) as T
                }
                160 -> {
                    // DefaultSdkAdapter takes adPreloadPolicy, which resolves to the
                    // RetentionAdPreloadPolicy of case 48.
                    return DefaultSdkAdapter(component.context, component.callActiveActivity.get(), component.iAnalyticsTracker.get(), component.adPreloadPolicy.get()) as T
                }
                161 -> {
                    return checkNotNullFromProvides<FragmentNavigator>(component.systemBarsHider.get()) as T
                }
                162 -> {
                    return SystemBarsHider(component.callerIdSettings.get()) as T
                }
                163 -> {
                    return checkNotNullFromProvides<TextToSpeechEngine>(component.cidTtsController.get()) as T
                }
                164 -> {
                    return CidTtsController(component.context) as T
                }
                165 -> {
                    // Chooses the setup screen controller from the application type and, for one type, the page mode.
                    val defaultController = component.defaultSetupViewController
                    val onePageController = component.onePageSetupViewController
                    val type = checkNotNullFromComponent(component.configSource.applicationType)
                    val controller: SetupViewController = when (type) {
                        CidApplicationType.CallerId -> {
                            when (component.callStateServiceModule.pageMode) {
                                // pageMode matters only for CallerId. This when has no else
                                // branch, so a new PermissionSetupFlow value will not compile
                                // until it is given a branch here.
                                PermissionSetupFlow.OnePage -> onePageController.get()
                                PermissionSetupFlow.Slider -> defaultController.get()
                            }
                        }
                        else -> defaultController.get()
                    }
                    return checkNotNullFromProvides(controller) as T
                }
                // Builds the multi-step setup path. DrawOverPermissionDelegate,
                // CallScreeningRoleHelper, PopupPermissionController, ActiveActivityContext, the
                // login controller and the consent controller are new objects. The spam-blocker
                // state holder, popup controller, event flow holder and trackers are the cached
                // ones.
                166 -> {
                    val context = component.context
                    val simCardManager = component.simCardManager.get()
                    val permissionChecker = component.permissionChecker()
                    val drawOverPermissionDelegate = DrawOverPermissionDelegate(component.context, component.permissionChecker(),
                            component.popupActivityController.get())
                    val permissionsChecker = CallScreeningRoleHelper(component.context, component.permissionChecker())
                    val popupPermissionController = PopupPermissionController(component.context, component.permissionChecker(),
                            checkNotNullFromComponent(component.configSource.notificationListenerConfig),
                            component.popupActivityController.get())
                    val spamBlockerStateHolder = component.spamBlockerStateHolder.get()
                    // notificationListenerConfig is checked twice, once for
                    // PopupPermissionController and once for the delegate, and both reads return
                    // the same config object.
                    val notificationListenerConfig: CidNotificationListenerConfig =
                            checkNotNullFromComponent(component.configSource.notificationListenerConfig)
                    val phoneStateWatcher = component.phoneStateWatcher.get()
                    val isRegisteredUseCase = component.isRegisteredUseCase()
                    // eventFlowHolder is cached, so the permission flow and
                    // NotificationListenerDelegate (144) share one event flow.
                    val eventFlowHolder = component.eventFlowHolder.get()
                    val internalSettings = component.callerIdSettings.get()
                    val popupActivityController = component.popupActivityController.get()
                    val type = checkNotNullFromComponent(component.configSource.applicationType)
                    val tracker = component.iAnalyticsTracker.get()
                    val activeActivityContext = ActiveActivityContext(component.context, component.callActiveActivity.get())
                    val internalAnalyticsTracker = component.internalAnalyticsTracker.get()
                    // The arguments are positional. Case 169 passes the same list in the same
                    // order to OnePagePermissionDelegate, so a change here usually needs the same
                    // change there.
                    val permissionDelegate = PermissionDelegate(context, tracker, spamBlockerStateHolder, permissionChecker,
                            eventFlowHolder, phoneStateWatcher, permissionsChecker, drawOverPermissionDelegate,
                            popupPermissionController, activeActivityContext, internalSettings, popupActivityController,
                            simCardManager, internalAnalyticsTracker, isRegisteredUseCase, type, notificationListenerConfig)
                    val permissionController = PermissionController(context, permissionDelegate)
                    // authTypeData must be non-null. The login controller's GoogleAuth is separate
                    // from the one inside SilentLoginUseCase (case 93).
                    val authTypeData: AuthTypeData = checkNotNullFromComponent(component.configSource.authTypeData)
                    val googleLoginController = GoogleLoginController(
                            GoogleLoginDelegate(component.context, GoogleAuth(component.context, authTypeData)))
                    val consentController = component.createAdsConsentDelegate()
                    return DefaultSetupViewController(context, permissionController, googleLoginController, consentController) as T
                }
                167 -> {
                    return checkNotNullFromProvides<PopupActivityController>(component.popupActivityControllerImpl.get()) as T
                }
                168 -> {
                    // PopupActivityControllerImpl is cached, so both setup controllers and the
                    // popup and draw-over delegates they build share one instance.
                    return PopupActivityControllerImpl(component.context, component.callActiveActivity.get(), component.callerIdSettings.get(),
                            checkNotNullFromComponent(component.configSource.applicationType)) as T
                }
                // Same construction as case 166, with OnePagePermissionDelegate,
                // OnePagePermissionController and OnePageSetupViewController.
                // DrawOverPermissionDelegate is built first here, which changes nothing, since
                // every input it reads is either cached or new.
                169 -> {
                    val context = component.context
                    val drawOverPermissionDelegate = DrawOverPermissionDelegate(context, component.permissionChecker(),
                            component.popupActivityController.get())
                    val simCardManager = component.simCardManager.get()
                    val permissionChecker = component.permissionChecker()
                    val permissionsChecker = CallScreeningRoleHelper(component.context, component.permissionChecker())
                    val popupPermissionController = PopupPermissionController(component.context, component.permissionChecker(),
                            checkNotNullFromComponent(component.configSource.notificationListenerConfig),
                            component.popupActivityController.get())
                    val spamBlockerStateHolder = component.spamBlockerStateHolder.get()
                    val notificationListenerConfig: CidNotificationListenerConfig =
                            checkNotNullFromComponent(component.configSource.notificationListenerConfig)
                    val phoneStateWatcher = component.phoneStateWatcher.get()
                    val isRegisteredUseCase = component.isRegisteredUseCase()
                    val eventFlowHolder = component.eventFlowHolder.get()
                    val internalSettings = component.callerIdSettings.get()
                    val popupActivityController = component.popupActivityController.get()
                    val type = checkNotNullFromComponent(component.configSource.applicationType)
                    val tracker = component.iAnalyticsTracker.get()
                    val activeActivityContext = ActiveActivityContext(component.context, component.callActiveActivity.get())
                    val internalAnalyticsTracker = component.internalAnalyticsTracker.get()
                    val permissionDelegate = OnePagePermissionDelegate(context, tracker, spamBlockerStateHolder, permissionChecker,
                            eventFlowHolder, phoneStateWatcher, permissionsChecker, drawOverPermissionDelegate,
                            popupPermissionController, activeActivityContext, internalSettings, popupActivityController,
                            simCardManager, internalAnalyticsTracker, isRegisteredUseCase, type, notificationListenerConfig)
                    val permissionController = OnePagePermissionController(context, permissionDelegate)
                    val authTypeData: AuthTypeData = checkNotNullFromComponent(component.configSource.authTypeData)
                    val googleLoginController = GoogleLoginController(
                            GoogleLoginDelegate(component.context, GoogleAuth(component.context, authTypeData)))
                    val consentController = component.createAdsConsentDelegate()
                    return OnePageSetupViewController(context, permissionController, googleLoginController, consentController) as T
                }
                170 -> {
                    // The setup config provider comes straight from callStateServiceModule's
                    // config, unchecked. DoubleCheck caches whatever value it holds.
                    return component.callStateServiceModule.config.setupConfigProvider.value as T
                }
                171 -> {
                    // The interstitial loader is built over the ad settings (CallerIdPreferences)
                    // and the factory of case 172, which wraps a new CidInterstitialLoaderFactory.
                    return CidInterstitialAdLoader(component.adLoaderSettingsRepository.get(), component.interstitialLoaderFactory.get()) as T
                }
                // CidInterstitialLoaderFactory
                172 -> {
                    return `AdsModule_ProvideInterstitialLoaderFactory$ADSModule_releaseFactory`.`provideInterstitialLoaderFactory$ADSModule_release`(
                            component.adsModule, CidInterstitialLoaderFactory(component.context)) as T
                }
                173 -> {
                    return CidAppOpenAdLoader(component.adLoaderSettingsRepository.get(), component.appOpenLoaderFactory.get()) as T
                }
                174 -> {
                    return `AdsModule_ProvideAppOpenLoaderFactory$ADSModule_releaseFactory`.`provideAppOpenLoaderFactory$ADSModule_release`(
                            component.adsModule, CidAppOpenLoaderFactory(component.context)) as T
                }
                175 -> {
                    // Asks the cached ad-loader factory (176) for a loader configured from an
                    // AdUnitSettings over the internal settings.
                    val factory = component.adLoaderFactory.get()
                    val internalSettings = component.callerIdSettings.get()
                    return checkNotNullFromProvides(factory.createLoaderForAdUnit(AdUnitSettings(internalSettings))) as T
                }
                // CidAdLoaderFactory
                176 -> {
                    // CidAdLoaderFactory gets the same initializer delegate, logger stub, ad
                    // settings and preload condition that CompositeAdLoader takes in case 38.
                    val adLoaderFactory = CidAdLoaderFactory(component.context, component.cidAdsInitializerDelegate.get(),
                            component.serverLoggerStub.get(), component.adLoaderSettingsRepository.get(),
                            component.shouldPreloadAdCondition.get())
                    return `AdsModule_ProvideAdLoaderFactory$ADSModule_releaseFactory`.`provideAdLoaderFactory$ADSModule_release`(
                            component.adsModule, adLoaderFactory) as T
                }
                else -> {
                    throw AssertionError(index)
                }
            }
        }
    }
}
