/*
 * Gathers the SDK's internal collaborators (call and phone-state watchers, settings and block-list
 * repositories, ads and consent components, analytics trackers, and language, encryption and
 * in-call helpers) into one object built by constructor injection. The injector fills each
 * constructor parameter from its bindings, so the whole set arrives together as read-only
 * properties. The holder has no behaviour of its own, and callers reach a collaborator through the
 * matching property. Because every property is a constructor val of a data class, the generated
 * equals, hashCode, toString, copy and componentN functions cover all of them in declaration
 * order.
 */
package me.sync.callerid

import android.content.SharedPreferences

import javax.inject.Inject
import javax.inject.Named

import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.admob.analytics.ServerLoggerStub
import me.sync.admob.sdk.AdsPrefsHelper
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.admob.sdk.ICidAdsInitializer
import me.sync.caller_id_sdk.publics.ISdkMediator
import me.sync.callerid.ads.domain.RemoteConfigManager
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.sim.SimCardManager
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidBlockListRepository
import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.CidDebug
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidGameSetupConfigProvider
import me.sync.callerid.sdk.CidInCallServiceDelegate
import me.sync.callerid.sdk.CidLanguageIdentifier
import me.sync.callerid.sdk.CidNotificationListenerConfig
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.CidSpamBlockerSettingsRepository
import me.sync.callerid.sdk.settings.IAfterCallSettings
import me.sync.callerid.sdk.settings.IAfterSmsSettings

internal data class InternalDependencies @Inject constructor(

  val callStateManager: CallStateManager,
  val simCardManager: SimCardManager,
  val userSettingsRepository: CidSettingsRepository,
  val deviceContactRepository: CidDeviceContactRepository,
  val blocker: CidBlocker,
  val afterCallSettings: IAfterCallSettings,
  val afterSmsSettings: IAfterSmsSettings,
  val blockListRepository: CidBlockListRepository,
  val phoneNumberHelper: CidPhoneNumberHelper,
  val contactsWatcher: SendContactsScheduler,
  val callsWatcher: CallsWatcher,
  val phoneStateWatcher: PhoneStateWatcher,
  val permission: PermissionManager,
  val callerIdManager: CidManagerInternal,
  val callerIdSkdEvents: CidEventBus,
  val spamBlockerSettings: CidSpamBlockerSettingsRepository,
  @Named("cid") val preferences: SharedPreferences,
  val topSpammersManager: SpamBlockerStateHolder,
  val sdkInternalSettingsRepository: CallerIdSettingsRepositoryInternal,
  val disableSpamBlockerRepository: DisableSpamBlockerRepository,
  val hideSpamBlockerRepository: HideSpamBlockerRepository,
  val privacySettingsRepository: CidPrivacySettingsRepository,
  val remoteConfigManager: RemoteConfigManager,
  val silentLoginManager: SilentLoginManager,
  val sdkMediator: ISdkMediator,
  val cidAdInitializer: ICidAdsInitializer,
  val adsConsentManager: ICidAdsConsentManager,
  val activeActivity: ActiveActivity,
  val adsPrefsHelper: AdsPrefsHelper,
  val checkPermissionUseCase: CheckPermissionUseCase,
  val serverLoggerStub: ServerLoggerStub,
  val notificationListenerConfig: CidNotificationListenerConfig,
  val checkGdprCountryUseCase: CheckGdprCountryUseCase,
  val applicationType: CidApplicationType,
  val gameSetupConfigProvider: CidGameSetupConfigProvider,
  val internalAnalyticsTracker: InternalAnalyticsTracker,
  val translation: CallerIdConfigProvider,
  val languageRepository: LanguageRepository,
  val orientationManager: OrientationManager,
  val afterCallController: AfterCallController,
  val afterSmsController: AfterSmsController,
  val securedSharedPrefsProvider: PrefsProvider,
  val analyticsTracker: IAnalyticsTracker,
  val checkTrackDailyEventUseCase: DailyAnalyticsTracker,
  val debug: CidDebug,
  val languageIdentifier: CidLanguageIdentifier,
  val cidEncryption: CidEncryption,
  val inCallServiceDelegate: CidInCallServiceDelegate,
  val sdkSettings: SdkSettings,
)
