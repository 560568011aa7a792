/*
 * Exposes the caller-ID SDK's public API by forwarding each call to a component held by the
 * current SDK singleton, which getSdkInstance() reads again on every access. Most members are
 * one-line delegations to the blocker, block list, settings repositories or the caller-ID manager.
 * Callback-based overloads wrap the caller's lambda in a small function class that logs the result
 * before passing it on. init() must run before the rest: it initializes the internal components in
 * a fixed order, sets up ads and schedules a delayed daily-event check. Unregistering also resets
 * the stored setup-done flag.
 */
package me.sync.callerid

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.jakewharton.threetenabp.AndroidThreeTen
import kotlinx.coroutines.flow.Flow
import me.sync.admob.sdk.Ads
import me.sync.admob.sdk.CidAdSetup
import me.sync.admob.sdk.CidAdsDebugSettings
import me.sync.admob.sdk.ICidAdsInitializer
import me.sync.admob.sdk.IsGdprApplies
import me.sync.caller_id_sdk.publics.CallerIdActionTrigger
import me.sync.caller_id_sdk.publics.ISdkMediator
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.internal.analytics.IFirebaseHelper
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidBlockListRepository
import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.CidBlockerActionRule
import me.sync.callerid.sdk.CidBlockerRule
import me.sync.callerid.sdk.CidCallerIdApiManager
import me.sync.callerid.sdk.CidCallerIdPermissionState
import me.sync.callerid.sdk.CidDebug
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidEvent
import me.sync.callerid.sdk.CidGameSetupConfig
import me.sync.callerid.sdk.CidInCallServiceDelegate
import me.sync.callerid.sdk.CidLanguage
import me.sync.callerid.sdk.CidLanguageIdentifier
import me.sync.callerid.sdk.CidPhoneBlockedListener
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.sdk.CidRequirementsMetResult
import me.sync.callerid.sdk.ConsentDialog
import me.sync.callerid.sdk.HasCallerIdResult
import me.sync.callerid.sdk.result.CallerIdResult
import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.result.ReportResult
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.callerid.sdk.result.UnregisterResult
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.CidSpamBlockerSettingsRepository

/**
 * Implementation of [CallerIdSdk] that delegates to the components
 * held by the current SDK instance.
 */
internal class CallerIdSdkImpl : CallerIdSdk {
    /**
     * Built on first read of consentDialog, not when this object is created. The controller takes
     * the context and consent manager of whichever SDK instance is current at that moment and
     * keeps them. Kotlin's default lazy is synchronized, so concurrent first reads still produce a
     * single controller.
     */
    private val consentDialogLazy: Lazy<Any> = lazy {
        AdsConsentController(getSdkInstance().dependencies.context, getSdkInstance().internalDependencies.adsConsentManager)
    }

    /**
     * One shared Events object. Each observe() call looks up the SDK instance again and returns
     * that instance's event flow, so the flow always comes from whichever instance is current at
     * call time.
     */
    private val eventsImpl = object : CallerIdSdk.Events {
        override fun observe(): Flow<CidEvent> {
            return getSdkInstance()
                .internalDependencies
                .callerIdSkdEvents
                .events
                .events
        }
    }

    /**
     * Runs the interface's default implementation of disableSdk.
     */
    override fun disableSdk() {
        super.disableSdk()
    }

    /**
     * Runs the interface's default implementation of disableSdkBlocker.
     */
    override fun disableSdkBlocker() {
        super.disableSdkBlocker()
    }

    /**
     * The value is inverted before it is stored: setEnableSdk(true) calls setVisible(false), and
     * setEnableSdk(false) calls setVisible(true).
     */
    override fun setEnableSdk(enable: Boolean) {
        getSdkInstance().internalDependencies.disableSpamBlockerRepository.setVisible(!enable)
    }

    /**
     * Same inversion as setEnableSdk, but through setEnabled: passing true stores false.
     */
    override fun setEnableSdkBlocker(enabled: Boolean) {
        getSdkInstance().internalDependencies.disableSpamBlockerRepository.setEnabled(!enabled)
    }

    override fun clearHiddenSpamBlockerStatus() {
        getSdkInstance().internalDependencies.hideSpamBlockerRepository.clear()
    }

    override fun hideSpamBlocker() {
        getSdkInstance().internalDependencies.hideSpamBlockerRepository.hide()
    }

    /**
     * Forces the lazy controller and casts it to ConsentDialog on every read. The same instance
     * comes back each time.
     */
    override val consentDialog: ConsentDialog get() {
        return consentDialogLazy.value as ConsentDialog
    }

    override fun isDebugMode(): Boolean = Debug.isDebugMode

    override val isGdprCountry: Boolean get() = Ads.isGdprCountry(context)

    /**
     * All three checks must pass. A GDPR country whose prefs report IsGdprApplies.TRUE still
     * returns false when canShowAds() is false. A non-GDPR country always returns false, because
     * && stops at the first check.
     */
    override val isAdsConsentGranted: Boolean get() = getSdkInstance().internalDependencies.adsPrefsHelper.let {
        isGdprCountry && it.isGdprApplies() == IsGdprApplies.TRUE && it.canShowAds()
    }

    override fun isSetupDone(): Boolean {
        return getSdkInstance().internalDependencies.sdkInternalSettingsRepository.isSetupDone()
    }

    /**
     * Casts the shared singleton to the concrete implementation. Nearly every member calls this
     * rather than caching the result, so each call sees the current instance.
     */
    internal fun getSdkInstance(): CidSdkImpl = CidSdkImpl.sdkInstance as CidSdkImpl

    override fun isLoggedInToGoogle(): Boolean {
        return callerIdManager.isLoggedInToGoogle()
    }

    override fun getUserSettingsRepository(): CidSettingsRepository {
        return getSdkInstance().internalDependencies.userSettingsRepository
    }

    override fun getSpamBlockerSettings(): CidSpamBlockerSettingsRepository {
        return getSdkInstance().internalDependencies.spamBlockerSettings
    }

    @Synchronized
    override fun setEnableAfterCall(enabled: Boolean) {
        // This overload always dismisses the current after-call screen when disabling. JVM monitors
        // are reentrant, so calling the synchronized overload from here cannot deadlock.
        setEnableAfterCall(enabled, true)
    }

    @Synchronized
    override fun setBlockerContactsAfterCallMode(mode: CallerIdSdk.CidBlockerContactsAfterCallMode) {
        getUserSettingsRepository().blockerContactsAfterCallMode = mode
    }

    @Synchronized
    override fun setEnableAfterCall(enabled: Boolean, dismissCurrent: Boolean) {
        Debug.Log.v(TAG, "setEnableAfterCall: enabled = ${enabled} :: dismissCurrent=${dismissCurrent.toString()}")
        // Dismissal happens only when disabling. Enabling leaves any screen that is already shown
        // in place. The dismissal runs before the new setting is stored.
        if (!enabled && dismissCurrent) {
            dismissAfterCall()
        }
        getUserSettingsRepository().afterCallEnabled = enabled
    }

    @Synchronized
    override fun dismissAfterCall() {
        Debug.Log.v(TAG, "dismissAfterCall")
        getSdkInstance().internalDependencies.afterCallController.dismiss()
    }

    override val firebaseHelper: IFirebaseHelper? get() {
        return getSdkInstance().internalDependencies.internalAnalyticsTracker.firebaseHelper
    }

    override fun setFirebaseHelper(firebaseHelper: IFirebaseHelper) {
        getSdkInstance().internalDependencies.internalAnalyticsTracker.firebaseHelper = firebaseHelper
    }

    @Synchronized
    override fun setGameLanguage(language: CidLanguage) {
        // Only game applications accept a language. For any other application type the call does
        // nothing.
        if (getSdkInstance().internalDependencies.applicationType == CidApplicationType.Game) {
            // An unsupported language falls back to the English code. A supported one passes its
            // own code through.
            if (language != null && !CidLanguage.isSupported(language)) {
                setGameLanguageCode(CidLanguage.EN.code)
            } else {
                setGameLanguageCode(language?.code)
            }
        }
    }

    @Synchronized
    override fun setGameLanguage(language: String) {
        if (getSdkInstance().internalDependencies.applicationType == CidApplicationType.Game) {
            // Same rule as the CidLanguage overload, applied to a raw string. For example, a
            // string that CidLanguage.isSupported rejects is replaced by CidLanguage.EN.code.
            if (language != null && !CidLanguage.isSupported(language)) {
                setGameLanguageCode(CidLanguage.EN.code)
            } else {
                setGameLanguageCode(language)
            }
        }
    }

    override fun setGameSetupConfig(gameSetupConfig: CidGameSetupConfig) {
        // Game applications only. For any other type the config is dropped without notice.
        if (getSdkInstance().internalDependencies.applicationType == CidApplicationType.Game) {
            getSdkInstance().internalDependencies.gameSetupConfigProvider.gameSetupConfig = gameSetupConfig
        }
    }

    /**
     * Writes the code to three places in order: a copy of the game setup config with only
     * languageCode changed, the language repository, and the translation component. A null code is
     * passed unchanged to all three. Because the method is synchronized, two language changes
     * cannot interleave between these writes.
     */
    @Synchronized
    fun setGameLanguageCode(code: String?) {
        val internalDependencies = getSdkInstance().internalDependencies

        internalDependencies.gameSetupConfigProvider.let { configProvider ->
            val config = configProvider.gameSetupConfig
            // copy keeps every other field of the current config and replaces only the language
            // code.
            configProvider.gameSetupConfig = config.copy(languageCode = code)
        }
        internalDependencies.languageRepository.name = code
        internalDependencies.translation.setLanguageCode(code)
    }

    override val languageIdentifier: CidLanguageIdentifier get() {
        return getSdkInstance().internalDependencies.languageIdentifier
    }

    override val events: CallerIdSdk.Events get() = eventsImpl

    /**
     * The blocker rule methods below look up the blocker again on each call, so they always act on
     * the current SDK instance's blocker.
     */
    override fun addBlockerActionRule(rule: CidBlockerActionRule) {
        blocker.addBlockerActionRule(rule)
    }

    override fun addBlockerActionRules(rules: List<CidBlockerActionRule>) {
        blocker.addBlockerActionRules(rules)
    }

    override fun addBlockerRule(rule: CidBlockerRule) {
        blocker.addBlockerRule(rule)
    }

    override fun addBlockerRules(rules: List<CidBlockerRule>) {
        blocker.addBlockerRules(rules)
    }

    override fun removeAllBlockerActionRules() {
        blocker.removeAllBlockerActionRules()
    }

    override fun removeAllBlockerRules() {
        blocker.removeAllBlockerRules()
    }

    override fun removeBlockerActionRule(rule: CidBlockerActionRule) {
        blocker.removeBlockerActionRule(rule)
    }

    override val blocker: CidBlocker get() {
        return getSdkInstance().internalDependencies.blocker
    }

    override val blockListRepository: CidBlockListRepository get() {
        return getSdkInstance().internalDependencies.blockListRepository
    }

    /**
     * Listener registration is delegated to the block list repository of the current SDK instance.
     */
    override fun registerPhoneBlockedListener(listener: CidPhoneBlockedListener) {
        blockListRepository.registerPhoneBlockedListener(listener)
    }

    override fun unregisterPhoneBlockedListener(listener: CidPhoneBlockedListener) {
        blockListRepository.unregisterPhoneBlockedListener(listener)
    }

    override fun unregisterPhoneBlockListeners() {
        blockListRepository.unregisterPhoneBlockListeners()
    }

    override fun removeBlockerRule(rule: CidBlockerRule) {
        blocker.removeBlockerRule(rule)
    }

    /**
     * Initializes the SDK components, sets up ads and schedules the post-init tasks.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    override fun init() {
        // Each component is initialized once, in this order. The caller-ID manager receives the
        // SDK version from the public dependencies.
        val internalDependencies = getSdkInstance().internalDependencies

        internalDependencies.let { sdkApis ->
            sdkApis.translation.init()
            sdkApis.callerIdManager.init(getSdkInstance().dependencies.sdkVersion)

            sdkApis.simCardManager.init()

            sdkApis.contactsWatcher.init()

            sdkApis.callsWatcher.init()

            sdkApis.phoneStateWatcher.init()
            sdkApis.topSpammersManager.init()
            sdkApis.remoteConfigManager.init()
            sdkApis.internalAnalyticsTracker.init()
            sdkApis.securedSharedPrefsProvider.init()

            // The ad setup is built here and handed to the ad initializer only after every earlier
            // component has been initialized.
            val adSetup = CidAdSetup(
                "<ADMOB_APP_ID>",
                CidAdsDebugSettings(
                    "<ADMOB_TEST_APP_ID>",
                    true,
                    true
                )
            )

            sdkApis.cidAdInitializer.init(adSetup)
        }

        // Turns the notification listener service on or off according to the stored notification
        // listener config.
        NotificationListenerSdkService.toggleService(context, internalDependencies.notificationListenerConfig)

        // Runs the GDPR country check with a null activity, because init has no activity to pass.
        internalDependencies.checkGdprCountryUseCase.onActivity(null)

        internalDependencies.silentLoginManager.init()

        internalDependencies.orientationManager.initOrientation()

        // Loads the ThreeTen time-zone data before any later code that depends on it runs.
        AndroidThreeTen.init(context)

        internalDependencies.cidEncryption.init()

        // The daily event is tracked on the main thread about 3000 ms after init returns, not
        // during init. If the process ends within that window, no event is tracked.
        Handler(Looper.getMainLooper()).postDelayed({
            internalDependencies.checkTrackDailyEventUseCase.trackDailyEvent()
        }, 3000L)
    }

    override val context: Context get() {
        return getSdkInstance().dependencies.context
    }

    override val mediator: ISdkMediator get() {
        return getSdkInstance().internalDependencies.sdkMediator
    }

    /**
     * Delegates the requirements check to the permission use case, using the SDK context.
     */
    override fun areRequirementsMet(): CidRequirementsMetResult {
        val internalDependencies = getSdkInstance().internalDependencies
        return internalDependencies.checkPermissionUseCase.checkRequirements(context)
    }

    /**
     * Builds a new snapshot on every read. Each value is the result of the query made at that
     * moment, so a later permission change needs a fresh read.
     */
    override val permissionState: CidCallerIdPermissionState get() {
        val useCase = getSdkInstance().internalDependencies.checkPermissionUseCase
        val context = context

        return CidCallerIdPermissionState(
            useCase.isLimitedMode(),
            useCase.canShowOverlay(),
            useCase.isPhoneStateGranted(),
            useCase.isNotificationPolicyAccessGranted(),
            useCase.isContactsGranted(),
            useCase.hasRequiredPermissions(),
            useCase.isNotificationListenerEnabled(),
            NotificationListenerIntents.isNotificationListenerEnabled(context)
        )
    }

    override fun getDebug(): CidDebug {
        return getSdkInstance().internalDependencies.debug
    }

    override fun getAdsInitializer(): ICidAdsInitializer {
        return getSdkInstance().internalDependencies.cidAdInitializer
    }

    override val phoneNumberHelper: CidPhoneNumberHelper get() {
        return getSdkInstance().internalDependencies.phoneNumberHelper
    }

    override val callerIdManager: CidCallerIdApiManager get() {
        return getSdkInstance().internalDependencies.callerIdManager
    }

    override fun isTestMode(): Boolean {
        return Debug.isTestMode
    }

    override fun isLimitedMode(): Boolean {
        return getSdkInstance()
            .internalDependencies
            .sdkInternalSettingsRepository
            .isLimitedMode()
    }

    override fun isPrivacyPolicyAndTermsOfServiceAccepted(): Boolean {
        return getSdkInstance().internalDependencies.privacySettingsRepository.isPrivacyPolicyAccepted()
    }

    override fun setPrivacyPolicyAndTermsOfServiceAccepted(accepted: Boolean) {
        Debug.Log.d(TAG, "setPrivacyPolicyAndTermsOfServiceAccepted: $accepted")

        getSdkInstance().internalDependencies.privacySettingsRepository.setPrivacyPolicyAccepted(accepted)
    }

    /**
     * The flag is stored inverted as adsDisabled, so setShowAds(false) stores true. The change is
     * then reported to the server logger as SET_SHOW_ADS with the boolean under SHOW_ADS.
     */
    override fun setShowAds(showAds: Boolean) {
        val dependencies = getSdkInstance().internalDependencies

        Debug.Log.d(TAG, "setShowAds: $showAds")

        dependencies.sdkInternalSettingsRepository.setAdsDisabled(!showAds)

        dependencies.serverLoggerStub.trackEvent("SET_SHOW_ADS", mapOf("SHOW_ADS" to showAds))
    }

    override fun reportSpam(
        phoneNumber: String,
        isSpammer: Boolean,
        callback: (reportResult: ReportResult) -> Unit
    ) {
        // The callback is wrapped so the result is logged before it reaches the caller.
        callerIdManager.reportSpam(phoneNumber, isSpammer, ReportSpamResultCallback(callback))
    }

    override fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        callback: (suggestNameResult: SuggestNameResult) -> Unit
    ) {
        callerIdManager.suggestName(phoneNumber, suggestedName, SuggestNameResultCallback(callback))
    }

    override fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        isPerson: Boolean?,
        callback: (suggestNameResult: SuggestNameResult) -> Unit
    ) {
        // Passes the optional isPerson flag through unchanged, including null.
        callerIdManager.suggestName(phoneNumber, suggestedName, isPerson, SuggestNameFlagResultCallback(callback))
    }

    override fun checkTopSpammers() {
        val topSpammersManager = getSdkInstance()
            .internalDependencies
            .topSpammersManager

        // Triggers the top-spammers check on the current instance's manager.
        topSpammersManager.onCheckTopSpammers()
    }

    override fun getCallerId(
        phoneNumber: String,
        actionTrigger: CallerIdActionTrigger,
        callback: (callerIdResult: CallerIdResult) -> Unit
    ) {
        callerIdManager.getCallerId(phoneNumber, actionTrigger, CallerIdResultCallback(callback))
    }

    override fun register(callback: CallerIdSdk.IRegisterCallback) {
        // Adapts the interface callback to the lambda overload, so the result still goes through
        // RegisterResultCallback and its logging.
        register(RegisterCallbackAdapter(callback))
    }

    override fun register(callback: (registerResult: RegisterResult) -> Unit) {
        callerIdManager.register(RegisterResultCallback(callback))
    }

    override fun register(
        googleToken: String,
        callback: (registerResult: RegisterResult) -> Unit
    ) {
        callerIdManager.register(googleToken, GoogleRegisterResultCallback(callback))
    }

    override fun register(googleToken: String, callback: CallerIdSdk.IRegisterCallback) {
        // Adapts the interface callback to the token-based lambda overload, which logs through
        // GoogleRegisterResultCallback.
        register(googleToken, RegisterCallbackAdapter(callback))
    }

    override fun unregister(
        clearSessionOnError: Boolean,
        removeGoogleToken: Boolean,
        callback: (unregisterResult: UnregisterResult) -> Unit
    ) {
        // The wrapping lambda clears the setup-done flag on every result, before forwarding it,
        // whatever the result reports.
        callerIdManager.unregister(
            clearSessionOnError,
            removeGoogleToken,
        ) {
            Debug.Log.d(TAG, "register: $it")
            getSdkInstance()
                .internalDependencies
                .sdkInternalSettingsRepository
                .setSetupDone(false)
            callback(it)
        }
    }

    override fun unregister(callback: CallerIdSdk.IUnregisterCallback) {
        // Uses true for both clearSessionOnError and removeGoogleToken.
        unregister(true, true, UnregisterResultHandler(callback))
    }

    override fun unregister(
        clearSessionOnError: Boolean,
        removeGoogleToken: Boolean,
        callback: CallerIdSdk.IUnregisterCallback
    ) {
        // Adapts the interface callback and delegates to the lambda overload, so the setup-done
        // flag is cleared the same way.
        unregister(clearSessionOnError, removeGoogleToken, UnregisterResultHandler(callback))
    }

    override suspend fun register(googleToken: String): RegisterResult {
        return callerIdManager.register(googleToken)
    }

    override suspend fun register(): RegisterResult {
        return callerIdManager.register()
    }

    override suspend fun getCallerId(
        phoneNumber: String,
        actionTrigger: CallerIdActionTrigger,
    ): CallerIdResult {
        return callerIdManager.getCallerId(phoneNumber, actionTrigger)
    }

    override suspend fun hasCallerId(phoneNumber: String): HasCallerIdResult {
        return callerIdManager.hasCallerId(phoneNumber)
    }

    override suspend fun unregister(clearSdkSessionOnError: Boolean, removeGoogleToken: Boolean): UnregisterResult {
        // If this call throws, the exception propagates and the setup-done flag below is not
        // reset.
        val result = callerIdManager.unregister(clearSdkSessionOnError, removeGoogleToken)

        // Reached on any returned result, success or failure, so setup is marked as not done.
        getSdkInstance()
            .internalDependencies
            .sdkInternalSettingsRepository
            .setSetupDone(false)

        return result
    }

    override suspend fun reportSpam(phoneNumber: String, isSpammer: Boolean): ReportResult {
        return callerIdManager.reportSpam(phoneNumber, isSpammer)
    }

    /**
     * suggestedName and isPerson may be null and are passed through unchanged.
     */
    override suspend fun reportSpam(
        phoneNumber: String,
        isSpammer: Boolean,
        suggestedName: String?,
        isPerson: Boolean?
    ): ReportResult {
        return callerIdManager.reportSpam(phoneNumber, isSpammer, suggestedName, isPerson)
    }

    override suspend fun suggestName(phoneNumber: String, suggestedName: String): SuggestNameResult {
        return callerIdManager.suggestName(
            phoneNumber, suggestedName,
        )
    }

    override suspend fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        isPerson: Boolean?
    ): SuggestNameResult {
        return callerIdManager.suggestName(
            phoneNumber, suggestedName, isPerson
        )
    }

    override fun isRegistered(): Boolean {
        return callerIdManager.isRegistered()
    }

    override val deviceContactsRepository: CidDeviceContactRepository get() {
        return getSdkInstance().internalDependencies.deviceContactRepository
    }

    override fun getInCallServiceDelegate(): CidInCallServiceDelegate {
        return getSdkInstance().internalDependencies.inCallServiceDelegate
    }

    /**
     * Implements the function type so it can be passed wherever a result lambda is expected. Each
     * invocation logs the result and then calls the wrapped callback once.
     */
    private class RegisterResultCallback(
        private val callback: (registerResult: RegisterResult) -> Unit
    ) : (RegisterResult) -> Unit {

        override fun invoke(result: RegisterResult) {
            Debug.Log.d(TAG, "register: $result")
            callback(result)
        }
    }

    /**
     * Same as RegisterResultCallback, used on the Google-token registration path.
     */
    private class GoogleRegisterResultCallback(
        private val callback: (registerResult: RegisterResult) -> Unit
    ) : (RegisterResult) -> Unit {

        override fun invoke(result: RegisterResult) {
            Debug.Log.d(TAG, "register: $result")
            callback(result)
        }
    }

    companion object {
        /**
         * Log tag shared by this class and its nested callback classes.
         */
        private const val TAG = "SdkImpl"
    }

    /**
     * Logs each caller-ID result and then forwards it unchanged.
     */
    private class CallerIdResultCallback(
        private val callback: (callerIdResult: CallerIdResult) -> Unit
    ) : (CallerIdResult) -> Unit {

        override fun invoke(result: CallerIdResult) {
            Debug.Log.d(TAG, "getCallerId: $result")
            callback(result)
        }
    }

    /**
     * Logs each report result and then forwards it unchanged.
     */
    private class ReportSpamResultCallback(
        private val callback: (reportResult: ReportResult) -> Unit
    ) : (ReportResult) -> Unit {

        override fun invoke(result: ReportResult) {
            Debug.Log.d(TAG, "reportSpam: $result")
            callback(result)
        }
    }

    /**
     * Used by the suggestName overload without isPerson. Logs and forwards the result.
     */
    private class SuggestNameResultCallback(
        private val callback: (suggestNameResult: SuggestNameResult) -> Unit
    ) : (SuggestNameResult) -> Unit {

        override fun invoke(result: SuggestNameResult) {
            Debug.Log.d(TAG, "suggestName: $result")
            callback(result)
        }
    }

    /**
     * Used by the suggestName overload that takes isPerson. Its behaviour matches
     * SuggestNameResultCallback.
     */
    private class SuggestNameFlagResultCallback(
        private val callback: (suggestNameResult: SuggestNameResult) -> Unit
    ) : (SuggestNameResult) -> Unit {

        override fun invoke(result: SuggestNameResult) {
            Debug.Log.d(TAG, "suggestName: $result")
            callback(result)
        }
    }
}
