/*
 * Builds the SDK once. The with methods only record options in fields and return the builder;
 * nothing is checked until build(). build() turns the fields into one SdkOptions, passes it to
 * CidSdkImpl.init under a lock on CidSdkImpl, and publishes a new CallerIdSdkImpl as
 * CallerIdSdk.instance. A missing context, or an SDK that is already initialised, makes build()
 * throw. A setter called again replaces its earlier value, while rule methods add to their sets.
 * Light and dark schemes are merged into one provider before they are passed on.
 */
package me.sync.callerid

import android.content.Context
import androidx.collection.ArraySet
import me.sync.callerid.calls.flow.asOptional
import me.sync.callerid.sdk.AuthType
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CallerIdSdkAlreadyInitializedError
import me.sync.callerid.sdk.CallerIdSdkBuildError
import me.sync.callerid.sdk.CidAdsRetentionConfig
import me.sync.callerid.sdk.CidAfterCallViewConfig
import me.sync.callerid.sdk.CidAfterSmsViewConfig
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidBlockerActionRule
import me.sync.callerid.sdk.CidBlockerRule
import me.sync.callerid.sdk.CidCallStateServiceConfig
import me.sync.callerid.sdk.CidColorScheme
import me.sync.callerid.sdk.CidColorSchemeProvider
import me.sync.callerid.sdk.CidGameSetupConfig
import me.sync.callerid.sdk.CidGameSetupConfigProvider
import me.sync.callerid.sdk.CidNotificationListenerConfig
import me.sync.callerid.sdk.CidNotificationListenerService
import me.sync.callerid.sdk.CidPhoneBlockedListener
import me.sync.callerid.sdk.CidRetentionConfigProvider
import me.sync.callerid.sdk.CidSetupConfigProvider
import me.sync.callerid.sdk.cidDarkColorScheme
import me.sync.callerid.sdk.cidLightColorScheme
import me.sync.callerid.sdk.settings.CidAfterCallRule
import me.sync.callerid.sdk.settings.CidAfterSmsRule
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.CidSettingsRouter

/**
 * Collects the host's options; build() creates the SDK's graph (CidSdkImpl.init) and returns the
 * facade. The host then calls init() on it.
 */
internal class CallerIdSdkBuilderImpl : CallerIdSdk.Builder {

    /**
     * The application context is stored when there is one, so the built SDK does not hold an
     * activity; build() throws while this is null.
     */
    private var context: Context? = null
    /**
     * Null until withDebugMode is called and passed on as null, so "not set" stays distinct from
     * false.
     */
    private var debugMode: Boolean? = null
    private var testMode = false
    /**
     * These are two separate switches: enableCallerIdWithoutRegistration and withoutRegistration
     * set different options, and both can be on.
     */
    private var callerIdWithoutRegistration = false
    private var registrationDisabled = false
    /**
     * Set by the call-log permission methods, including the deprecated inLimitedMode.
     */
    private var limitedMode = false
    private var callerIdRole = false
    /**
     * By default there is no listener service, and notification access is neither used nor
     * required.
     */
    private var notificationListenerConfig = CidNotificationListenerConfig(
        listerServiceClass = null,
        useNotificationLister = false,
        isNotificationAccessRequired = false,
    )
    /**
     * Together with authClientId and applicationType, this goes into SdkSettings rather than
     * straight into SdkOptions.
     */
    private var authType = AuthType.Default
    private var authClientId: String? = null
    /**
     * add and addAll merge into this set instead of replacing it, and equal rules are kept once;
     * the same holds for the other rule sets.
     */
    private val blockerRules = ArraySet<CidBlockerRule>()
    private val blockerActionRules = ArraySet<CidBlockerActionRule>()
    private var blockerListener: CidPhoneBlockedListener? = null
    private var serverAppId: String? = null
    private var permissionSetupMode = CallerIdSdk.CidPermissionSetupMode.Slider
    private var permissionSetupUiMode = CallerIdSdk.CidPermissionSetupUiMode.Default
    private var topSpammers = false
    private var applicationType = CidApplicationType.CallerId
    private var appIconResId: Int? = null
    private var appNameResId: Int? = null
    private var callerIconResId: Int? = null
    private var admobTestAds = false
    private var viewFactory: ViewFactory2? = null
    /**
     * Starts as a fresh CidAdsRetentionConfig; retentionConfigProvider is a separate option, and
     * both are passed on.
     */
    private var retentionConfig = CidAdsRetentionConfig()
    /**
     * Null means no custom actions; the setter copies the host's list into a new ArrayList, so
     * later changes to that list are not seen.
     */
    private var afterSmsActions: ArrayList<CallerIdSdk.CidAfterSmsAction>? = null
    private var afterSmsActionListener: CallerIdSdk.CidAfterSmsActionListener? = null
    private var afterCallActions: ArrayList<CallerIdSdk.CidAfterCallAction>? = null
    private var afterCallActionListener: CallerIdSdk.CidAfterCallActionListener? = null
    private val afterCallRules = ArraySet<CidAfterCallRule>()
    private val afterSmsRules = ArraySet<CidAfterSmsRule>()
    private var afterCallViewConfig = CidAfterCallViewConfig()
    private var afterSmsViewConfig = CidAfterSmsViewConfig()
    private var darkColorScheme: CidColorScheme? = null
    private var lightColorScheme: CidColorScheme? = null
    private var colorSchemeProvider: CidColorSchemeProvider? = null
    private var callStateServiceConfig: CidCallStateServiceConfig? = null
    private var migrateFromV1 = false
    /**
     * Null until set. build() passes false for null into SdkOptions but hands the raw value, null
     * included, to CallerIdConfigImpl.
     */
    private var privacyAccepted: Boolean? = null
    /**
     * gameSetupConfig and gameSetupConfigProvider are both passed on; nothing here picks one over
     * the other.
     */
    private var gameSetupConfig = CidGameSetupConfig()
    private var gameSetupConfigProvider: CidGameSetupConfigProvider? = null
    private var setupConfigProvider: CidSetupConfigProvider? = null
    private var settingsRouter: CidSettingsRouter? = null
    private var userSettingsRepository: CidSettingsRepository? = null
    private var retentionConfigProvider: CidRetentionConfigProvider? = null

    override fun withDebugMode(debug: Boolean) = apply { debugMode = debug }

    override fun withTestMode(isTestMode: Boolean) = apply { testMode = isTestMode }

    override fun enableCallerIdWithoutRegistration() = apply { callerIdWithoutRegistration = true }

    override fun withoutRegistration() = apply { registrationDisabled = true }

    @Deprecated("Use withoutCallLogAndOutgoingCallPermissions")
    override fun inLimitedMode() = withoutCallLogAndOutgoingCallPermissions()

    override fun withContext(context: Context) = apply {
        // Falls back to the given context when applicationContext returns null.
        this.context = context.applicationContext ?: context
    }

    override fun withoutCallLogAndOutgoingCallPermissions() = apply { limitedMode = true }

    /**
     * Clears limitedMode; whichever of the two permission methods is called last wins.
     */
    override fun withCallLogAndOutgoingCallPermissions() = apply { limitedMode = false }

    override fun withCallerIdRole(enabled: Boolean) = apply { callerIdRole = enabled }

    override fun withNotificationsAccess(
        serviceClass: Class<out CidNotificationListenerService>?,
        enabled: Boolean,
    ) = apply {
        // One flag sets both the use and the requirement of notification access, and the previous
        // config is replaced whole.
        notificationListenerConfig = CidNotificationListenerConfig(
            listerServiceClass = serviceClass,
            useNotificationLister = enabled,
            isNotificationAccessRequired = enabled,
        )
    }

    /**
     * Each call replaces the client id, with null included.
     */
    override fun withAuthType(type: AuthType, clientId: String?) = apply {
        authType = type
        authClientId = clientId
    }

    override fun withBlockerRule(rule: CidBlockerRule) = apply { blockerRules.add(rule) }

    override fun withBlockerRules(rules: List<CidBlockerRule>) = apply { blockerRules.addAll(rules) }

    override fun withBlockerListener(listener: CidPhoneBlockedListener) = apply { blockerListener = listener }

    override fun withBlockerActionRule(rule: CidBlockerActionRule) = apply { blockerActionRules.add(rule) }

    override fun withBlockerActionRules(rules: List<CidBlockerActionRule>) = apply {
        blockerActionRules.addAll(rules)
    }

    @Deprecated("Do not use anymore")
    override fun withServerAppId(serverAppId: String) = apply { this.serverAppId = serverAppId }

    override fun withPermissionSetupMode(mode: CallerIdSdk.CidPermissionSetupMode) = apply {
        permissionSetupMode = mode
    }

    override fun withPermissionSetupUiMode(mode: CallerIdSdk.CidPermissionSetupUiMode) = apply {
        permissionSetupUiMode = mode
    }

    override fun withTopSpammersFeature() = apply { topSpammers = true }

    override fun withApplicationType(type: CidApplicationType) = apply { applicationType = type }

    override fun withAppIconResId(iconResId: Int) = apply { appIconResId = iconResId }

    override fun withAppNameResId(appNameResId: Int) = apply { this.appNameResId = appNameResId }

    override fun withCallerIconResId(iconResId: Int) = apply { callerIconResId = iconResId }

    override fun useAdmobTestAds() = apply { admobTestAds = true }

    override fun withAdsViewStubAdapter(adapter: ViewFactory2) = apply { viewFactory = adapter }

    override fun withRetentionConfig(retentionConfig: CidAdsRetentionConfig) = apply {
        this.retentionConfig = retentionConfig
    }

    override fun withAfterSmsCustomActions(
        actions: List<CallerIdSdk.CidAfterSmsAction>,
        listener: CallerIdSdk.CidAfterSmsActionListener,
    ) = apply {
        afterSmsActions = ArrayList(actions)
        afterSmsActionListener = listener
    }

    override fun withAfterCallRule(rule: CidAfterCallRule) = apply { afterCallRules.add(rule) }

    override fun withAfterSmsRule(rule: CidAfterSmsRule) = apply { afterSmsRules.add(rule) }

    override fun withAfterCallCustomActions(
        actions: List<CallerIdSdk.CidAfterCallAction>,
        listener: CallerIdSdk.CidAfterCallActionListener,
    ) = apply {
        afterCallActions = ArrayList(actions)
        afterCallActionListener = listener
    }

    override fun withAfterCallViewConfig(config: CidAfterCallViewConfig) = apply { afterCallViewConfig = config }

    override fun withAfterSmsViewConfig(config: CidAfterSmsViewConfig) = apply { afterSmsViewConfig = config }

    override fun withDarkColorScheme(colorScheme: CidColorScheme) = apply { darkColorScheme = colorScheme }

    override fun withLightColorScheme(colorScheme: CidColorScheme) = apply { lightColorScheme = colorScheme }

    override fun withColorSchemeProvider(colorProvider: CidColorSchemeProvider) = apply {
        colorSchemeProvider = colorProvider
    }

    /**
     * A shortcut for withCallStateServiceConfig with only the service type; whichever of the two
     * is called last sets callStateServiceConfig.
     */
    override fun withCallStateForegroundServiceType(foregroundServiceType: Int) = apply {
        callStateServiceConfig = CidCallStateServiceConfig(foregroundServiceType)
    }

    override fun withCallStateServiceConfig(config: CidCallStateServiceConfig) = apply {
        callStateServiceConfig = config
    }

    override fun migrateFromV1() = apply { migrateFromV1 = true }

    override fun withPrivacyPolicyAndTermsOfServiceAccepted(accepted: Boolean) = apply {
        privacyAccepted = accepted
    }

    override fun withGameSetupConfig(gameSetupConfig: CidGameSetupConfig) = apply {
        this.gameSetupConfig = gameSetupConfig
    }

    override fun withGameSetupConfigProvider(gameSetupConfigProvider: CidGameSetupConfigProvider) = apply {
        this.gameSetupConfigProvider = gameSetupConfigProvider
    }

    override fun withSetupConfigProvider(configProvider: CidSetupConfigProvider) = apply {
        setupConfigProvider = configProvider
    }

    override fun withSettingsRouter(settingsRouter: CidSettingsRouter) = apply { this.settingsRouter = settingsRouter }

    override fun withUserSettingsRepository(userSettingsRepository: CidSettingsRepository) = apply {
        this.userSettingsRepository = userSettingsRepository
    }

    override fun withCidRetentionConfigProvider(retentionConfigProvider: CidRetentionConfigProvider) = apply {
        this.retentionConfigProvider = retentionConfigProvider
    }

    /**
     * A provider set with withColorSchemeProvider wins; a single light or dark scheme is paired
     * with the built-in one for the other mode.
     */
    private fun colorSchemeProvider(): CidColorSchemeProvider? {
        // An explicit provider wins even when light or dark schemes were also set.
        colorSchemeProvider?.let { return it }
        // With neither scheme set the result is null, and build() passes an empty optional.
        if (lightColorScheme == null && darkColorScheme == null) return null
        // Example: if only withDarkColorScheme(d) was called, the provider returns
        // cidLightColorScheme for light and d for dark.
        val light = lightColorScheme ?: cidLightColorScheme
        val dark = darkColorScheme ?: cidDarkColorScheme
        // Both values are captured here, so later builder calls do not change a provider that was
        // already returned.
        return object : CidColorSchemeProvider {
            override val lightColorScheme: CidColorScheme = light
            override val darkColorScheme: CidColorScheme = dark
        }
    }

    /**
     * Checked before the lock, so a missing context throws CallerIdSdkBuildError without touching
     * CidSdkImpl.
     */
    override fun build(): CallerIdSdk {
        val context = context
            ?: throw CallerIdSdkBuildError("Context is not set. Use CallerIdSdk.Builder.withContext")

        // Locking on CidSdkImpl makes the initialised check and init one step. If two threads call
        // build() at once, only one initialises and the other gets
        // CallerIdSdkAlreadyInitializedError. The same happens for a second build() from any
        // builder.
        synchronized(CidSdkImpl) {
            if (CidSdkImpl.isInitialized) {
                throw CallerIdSdkAlreadyInitializedError("CallerIdSdk is already built")
            }
            // The arguments are positional, so their order must follow the parameters of
            // SdkOptions; an unset privacyAccepted becomes false here.
            val options = SdkOptions(
                context,
                SdkSettings(context, applicationType, authType, authClientId),
                serverAppId,
                callerIconResId,
                appIconResId,
                appNameResId,
                userSettingsRepository.asOptional(),
                colorSchemeProvider().asOptional(),
                settingsRouter,
                setupConfigProvider,
                gameSetupConfigProvider,
                retentionConfigProvider,
                viewFactory,
                topSpammers,
                callerIdRole,
                migrateFromV1,
                limitedMode,
                registrationDisabled,
                callerIdWithoutRegistration,
                debugMode,
                testMode,
                admobTestAds,
                privacyAccepted ?: false,
                notificationListenerConfig,
                gameSetupConfig,
                afterCallViewConfig,
                afterSmsViewConfig,
                retentionConfig,
                blockerRules,
                afterCallRules,
                afterSmsRules,
                blockerActionRules,
                blockerListener,
                permissionSetupMode,
                permissionSetupUiMode,
                callStateServiceConfig,
                afterCallActions,
                afterCallActionListener,
                afterSmsActions,
                afterSmsActionListener,
            )
            CidSdkImpl.init(CallerIdConfigImpl(options, privacyAccepted))
        }

        // The facade is created and published after the lock is released and init has returned; an
        // exception thrown earlier leaves CallerIdSdk.instance as it was.
        return CallerIdSdkImpl().also { CallerIdSdk.instance = it }
    }
}
